/*
 * Stand-in for the camera cloud server that the SDK's ClientCore talks to (not the vendor's
 * code): a small in-memory server in the app's own process. It keeps the account's device nodes,
 * the alarm settings per device and push token, the alarm records and the push registration.
 * A device's state (online or not) comes from SimDevice.
 */
package com.Player.sim;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudServer {

    private static final int TYPE_DVR = 1;
    private static final int TYPE_CAMERA = 2;

    private static CloudServer instance = new CloudServer();

    private final List<DevItemInfo> nodes = new ArrayList<>();
    private final List<AlarmInfo> alarms = new ArrayList<>();
    /** token -> device id -> armed events */
    private final Map<String, Map<String, int[]>> alarmSettings = new HashMap<>();
    private int nextNodeId = 1;
    private int nextAlarmId = 1;
    /** Set by setupHost; every request fails while the client is not set up. */
    public volatile boolean reachable = true;
    public String pushToken;
    public String pushProvider;

    public static synchronized CloudServer get() {
        return instance;
    }

    /** Forgets everything: a new, empty account. */
    public static synchronized void reset() {
        instance = new CloudServer();
    }

    public synchronized List<DevItemInfo> listNodes() {
        List<DevItemInfo> copy = new ArrayList<>();
        for (DevItemInfo n : nodes) {
            copy.add(copyOf(n));
        }
        return copy;
    }

    /**
     * A device node and one channel node per channel, named "name 1", "name 2" and so on.
     */
    public synchronized void addDevice(String name, int connMode, int vendorId, String umid, String addr, int port,
                                       String user, String pwd, int channels, int stream) {
        DevItemInfo dev = node(0, TYPE_DVR, name, umid, umid, connMode, vendorId, user, channels, 0,
                params(addr, port, user, pwd, umid, stream, vendorId, 0));
        nodes.add(dev);
        for (int i = 0; i < Math.max(1, channels); i++) {
            addChannel(dev, i);
        }
    }

    private void addChannel(DevItemInfo dev, int chNo) {
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(dev.conn_params, dev.conn_mode);
        info.iChNo = chNo;
        int at = nodes.indexOf(dev) + 1;
        while (at < nodes.size() && nodes.get(at).parent_node_id == dev.node_id) {
            at++;
        }
        nodes.add(at, node(dev.node_id, TYPE_CAMERA, dev.node_name + " " + (chNo + 1), dev.umid + "_" + (chNo + 1),
                dev.umid, dev.conn_mode, dev.vendor_id, dev.dev_user, dev.dev_ch_num, chNo, info.toParams()));
    }

    public synchronized boolean deleteNode(int nodeId) {
        boolean found = false;
        for (Iterator<DevItemInfo> it = nodes.iterator(); it.hasNext(); ) {
            DevItemInfo n = it.next();
            if (n.node_id == nodeId || n.parent_node_id == nodeId) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    public synchronized boolean modifyNode(int nodeId, String name, String umid, String addr, int port, String user, String pwd, int chNum) {
        DevItemInfo n = findNode(nodeId);
        if (n == null) {
            return false;
        }
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(n.conn_params, n.conn_mode);
        n.node_name = name;
        n.dev_user = user;
        info.pDevUser = user;
        info.pDevPwd = pwd;
        info.pAddress = addr;
        info.devport = port;
        if (n.parent_node_id == 0 && chNum > 0) {
            n.dev_ch_num = chNum;
        }
        n.conn_params = info.toParams();
        return true;
    }

    /**
     * Adds or drops channel nodes so that the device has chNum channels.
     */
    public synchronized boolean setChannelCount(int nodeId, int chNum) {
        DevItemInfo dev = findNode(nodeId);
        if (dev == null || dev.parent_node_id != 0 || chNum < 1) {
            return false;
        }
        dev.dev_ch_num = chNum;
        List<DevItemInfo> channels = new ArrayList<>();
        for (DevItemInfo n : nodes) {
            if (n.parent_node_id == nodeId) {
                channels.add(n);
            }
        }
        for (int i = channels.size(); i < chNum; i++) {
            addChannel(dev, i);
        }
        for (int i = chNum; i < channels.size(); i++) {
            nodes.remove(channels.get(i));
        }
        return true;
    }

    public synchronized DevItemInfo findNode(int nodeId) {
        for (DevItemInfo n : nodes) {
            if (n.node_id == nodeId) {
                return n;
            }
        }
        return null;
    }

    public synchronized void setAlarm(String token, String devId, int[] events) {
        alarmSettings.computeIfAbsent(String.valueOf(token), k -> new HashMap<>()).put(devId, events);
    }

    public synchronized void clearAlarms(String token) {
        alarmSettings.remove(String.valueOf(token));
    }

    public synchronized int[] alarmEvents(String token, String devId) {
        Map<String, int[]> map = alarmSettings.get(String.valueOf(token));
        int[] events = map == null ? null : map.get(devId);
        return events == null ? new int[0] : events.clone();
    }

    /**
     * A device reports an alarm: the record is kept and its id returned.
     */
    public synchronized String raiseAlarm(String devId, int event, Date time) {
        AlarmInfo a = new AlarmInfo();
        a.alarm_id = String.valueOf(nextAlarmId++);
        a.alarm_event = event;
        a.dev_id = devId;
        a.alarm_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
        a.alarm_info = "";
        alarms.add(a);
        return a.alarm_id;
    }

    /**
     * The records of the given events (all when null or empty), newest first: page start
     * (counted from 1) of count records.
     */
    public synchronized AlarmInfo[] queryAlarms(int start, int count, int[] events) {
        List<AlarmInfo> matching = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            AlarmInfo a = alarms.get(i);
            if (events == null || events.length == 0 || contains(events, a.alarm_event)) {
                matching.add(a);
            }
        }
        int from = Math.min(Math.max(0, start - 1) * count, matching.size());
        int to = Math.min(from + count, matching.size());
        return matching.subList(from, to).toArray(new AlarmInfo[0]);
    }

    public synchronized int deleteAlarms(String[] ids) {
        int removed = 0;
        for (String id : ids) {
            for (Iterator<AlarmInfo> it = alarms.iterator(); it.hasNext(); ) {
                if (it.next().alarm_id.equals(id)) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    public synchronized void deleteAllAlarms() {
        alarms.clear();
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    private DevItemInfo node(int parent, int type, String name, String devId, String umid, int connMode, int vendorId,
                             String user, int chNum, int chNo, String params) {
        DevItemInfo n = new DevItemInfo();
        n.node_id = nextNodeId++;
        n.parent_node_id = parent;
        n.node_type = type;
        n.node_name = name;
        n.dev_id = devId;
        n.umid = umid;
        n.conn_mode = connMode;
        n.vendor_id = vendorId;
        n.dev_user = user;
        n.dev_ch_num = chNum;
        n.dev_ch_no = chNo;
        n.conn_params = params;
        return n;
    }

    private static String params(String addr, int port, String user, String pwd, String id, int stream, int vendor, int ch) {
        TDevNodeInfor info = new TDevNodeInfor();
        info.pAddress = addr;
        info.devport = port;
        info.pDevUser = user;
        info.pDevPwd = pwd;
        info.pDevId = id;
        info.streamtype = stream;
        info.dwVendorId = vendor;
        info.iChNo = ch;
        return info.toParams();
    }

    private static DevItemInfo copyOf(DevItemInfo n) {
        DevItemInfo c = new DevItemInfo();
        c.node_id = n.node_id;
        c.parent_node_id = n.parent_node_id;
        c.node_type = n.node_type;
        c.node_kind = n.node_kind;
        c.id_type = n.id_type;
        c.conn_mode = n.conn_mode;
        c.vendor_id = n.vendor_id;
        c.node_name = n.node_name;
        c.dev_id = n.dev_id;
        c.umid = n.umid;
        c.dev_user = n.dev_user;
        c.dev_ch_num = n.dev_ch_num;
        c.dev_ch_no = n.dev_ch_no;
        c.conn_params = n.conn_params;
        return c;
    }
}
