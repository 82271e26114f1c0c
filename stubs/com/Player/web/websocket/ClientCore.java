/*
 * Stand-in for the camera SDK's cloud client (not the vendor's code), written from the app's
 * calls. Requests go to the in-memory com.Player.sim.CloudServer; each reply is a Message whose obj
 * is a Response*, posted to the Handler the caller gives, so it arrives on that Handler's looper.
 * Header code 200 means success, 404 an unknown node, 503 a client that is not set up.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseServer;

import java.util.ArrayList;
import java.util.List;

public class ClientCore {

    public static boolean isSuportLocalAlarmPush;
    private static ClientCore instance = new ClientCore();

    private boolean setUp;
    private P2pConnectInfo[] alarmDevices;

    public static ClientCore getInstance() {
        return instance;
    }

    public static void setClientCustomFlag(String flag, int value) {
    }

    public void setLocalList(boolean local) {
    }

    public void setupHost(Context context, String host, int port, String clientId, int netType, String appId,
                          String appVersion, String extra) {
        setUp = host != null && !host.isEmpty() && port > 0;
    }

    /** 1 connected, 0 not. */
    public int QueryP2pServerConnState() {
        return setUp && CloudServer.get().reachable ? 1 : 0;
    }

    /** Reconnects; the in-process server is always there to reconnect to. */
    public void restartClientCore(Context context) {
    }

    private boolean ok() {
        return setUp && CloudServer.get().reachable;
    }

    private static void reply(Handler handler, Object response) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 0, response));
        }
    }

    private static int code(boolean done) {
        return done ? 200 : 404;
    }

    public void getCurrentBestServer(Context context, Handler handler) {
        reply(handler, new ResponseServer(ok() ? 200 : 503));
    }

    public void loginServerAtUserId(Context context, String user, String pwd, Handler handler) {
        reply(handler, new ResponseCommon(ok() ? 200 : 503));
    }

    public void setUserPush(int pushType, int on, String token, int lang, int reserved, String provider, Handler handler) {
        if (!ok() || token == null || token.isEmpty()) {
            reply(handler, new ResponseCommon(ok() ? 400 : 503));
            return;
        }
        CloudServer.get().pushToken = token;
        CloudServer.get().pushProvider = provider;
        reply(handler, new ResponseCommon(200));
    }

    public void getNodeList(int offset, int sort, int max, Handler handler) {
        reply(handler, ok() ? new ResponseDevList(200, CloudServer.get().listNodes()) : new ResponseDevList(503, null));
    }

    public void addNodeInfo(String name, int parentId, int nodeType, int connMode, int vendorId, String devId, String addr,
                            int port, String user, String pwd, int chNum, int chNo, int stream, Handler handler) {
        if (ok()) {
            CloudServer.get().addDevice(name, connMode, vendorId, devId, addr, port, user, pwd, chNum, stream);
        }
        reply(handler, new ResponseCommon(ok() ? 200 : 503));
    }

    public void deleteNodeInfo(String nodeId, int nodeKind, int idType, Handler handler) {
        reply(handler, new ResponseCommon(ok() ? code(CloudServer.get().deleteNode(Integer.parseInt(nodeId))) : 503));
    }

    public void modifyNodeInfo(String nodeId, String name, int nodeType, int reserved, int vendorId, String devId, String addr,
                               int port, String user, String pwd, int chNum, int chNo, Handler handler) {
        reply(handler, new ResponseCommon(ok() ? code(CloudServer.get().modifyNode(Integer.parseInt(nodeId), name, devId, addr, port, user, pwd, chNum)) : 503));
    }

    public void modifyDevNum(String nodeId, String devId, int chNum, Handler handler) {
        reply(handler, new ResponseCommon(ok() ? code(CloudServer.get().setChannelCount(Integer.parseInt(nodeId), chNum)) : 503));
    }

    public void getDevState(List<String> devIds, Handler handler) {
        List<DevState> states = new ArrayList<>();
        for (String id : devIds) {
            SimDevice d = SimDevice.find(id);
            states.add(new DevState(id, d != null && d.online ? 1 : 0));
        }
        reply(handler, new ResponseDevState(ok() ? 200 : 503, states));
    }

    /**
     * Chooses the devices that the next alarmSettings call applies to.
     */
    public void alarmSettings(P2pConnectInfo[] devices) {
        alarmDevices = devices;
    }

    /**
     * Opcode 1 arms the events for the chosen devices, 2 arms none of them.
     */
    public void alarmSettings(int opcode, String token, int[] events, Handler handler, String devId) {
        if (!ok() || alarmDevices == null || (opcode != 1 && opcode != 2)) {
            reply(handler, new ResponseCommon(ok() ? 400 : 503));
            return;
        }
        for (P2pConnectInfo d : alarmDevices) {
            CloudServer.get().setAlarm(token, d.dev_id, opcode == 1 && events != null ? events.clone() : new int[0]);
        }
        reply(handler, new ResponseCommon(200));
    }

    /**
     * Opcode 4 disarms every device for the token.
     */
    public void alarmSettings(int opcode, String token, int[] events, Handler handler) {
        if (!ok() || opcode != 4) {
            reply(handler, new ResponseCommon(ok() ? 400 : 503));
            return;
        }
        CloudServer.get().clearAlarms(token);
        reply(handler, new ResponseCommon(200));
    }

    /** A device that is not on the account is not listed in the answer. */
    public void queryAlarmSettings(String devId, Handler handler) {
        CloudServer server = CloudServer.get();
        boolean onAccount = false;
        for (DevItemInfo node : server.listNodes()) {
            onAccount |= node.dev_id.equals(devId);
        }
        reply(handler, new ResponseQueryAlarmSettings(ok() ? 200 : 503, devId, onAccount ? server.alarmEvents(server.pushToken, devId) : null));
    }

    public void queryAlarm(int start, int count, String startTime, String endTime, int[] events, String[] devIds,
                           String order, Handler handler) {
        reply(handler, ok() ? new ResponseQueryAlarm(200, CloudServer.get().queryAlarms(start, count, events)) : new ResponseQueryAlarm(503, null));
    }

    public void deleteAlarm(String[] ids, Handler handler) {
        if (ok()) {
            CloudServer.get().deleteAlarms(ids);
        }
        reply(handler, new ResponseCommon(ok() ? 200 : 503));
    }

    public void deleteAllAlarm(Handler handler) {
        if (ok()) {
            CloudServer.get().deleteAllAlarms();
        }
        reply(handler, new ResponseCommon(ok() ? 200 : 503));
    }
}
