/*
 * Singleton that carries out device operations and keeps the device model in static fields.
 * Server-side work (listing, adding, deleting and renaming nodes, state queries) goes through
 * ServerApi or ClientCore and answers through Handler messages. Device-side work either calls
 * PlayerManager custom functions on a PlaybackPool worker or io scheduler, or queues commands on a
 * CameraTaskQueue. refreshDeviceList rebuilds devices and groups, which selectDevice and
 * selectChannel then read to set currentGroup, currentDevice, currentChannel and channelList, so
 * the list has to be loaded before a device is selected.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.alarm.push.AlarmPushManager;
import app.callback.DataCallback;
import app.callback.DeviceApi;
import app.callback.TaskCallback;
import app.callback.dialog.DialogTaskCallback;
import app.camera.protocol.CameraTaskQueue;
import app.camera.protocol.CommandPacketBuilder;
import app.camera.protocol.CommandResponse;
import app.message.MessageHandler;
import app.push.ServerApi;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TSearchDev;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.ClientCore;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Child;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceAbility;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.entity.DeviceInfo;
import com.taltalia.bell.entity.DeviceModifyInfo;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.entity.TimeRange;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ErrorUtil;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PlaybackPool;
import com.taltalia.bell.utils.ToastUtil;
import com.qvis.iaccess.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceManager implements DeviceApi {
    /**
     * Set by selectDevice to the parent device of the chosen group; static, so every caller shares
     * it.
     */
    public static Device currentDevice;

    /**
     * Set by selectDevice; selectChannel reads it and needs it to be non-null.
     */
    public static Group currentGroup;

    /**
     * Flat list of every node from the last successful refresh, parents and channels alike;
     * refreshDeviceList replaces this reference with a new list.
     */
    public static List<Device> devices = new ArrayList<>();

    /**
     * One Group per node whose parent id is 0, holding its channels as children; refilled in place
     * by refreshDeviceList and searched by findDeviceBySerial and selectDevice.
     */
    public static List<Group> groups = new ArrayList<>();

    /**
     * Channel device chosen by selectDevice (the group's first child) or by selectChannel.
     */
    public static Device currentChannel;

    /** The channels of currentGroup, set by selectDevice. */
    public static List<Device> channelList = new ArrayList<>();

    /**
     * Turns message codes into calls on listener: 0 calls onSuccess with msg.obj, 1 calls reset, 2
     * calls onStart. configWifi posts to it from a PlaybackPool worker so that the listener runs
     * on this handler's thread.
     */
    private Handler uiHandler;

    /**
     * Read by uiHandler when each message is handled, so a later refreshDeviceList or configWifi
     * call redirects any messages still pending to the new callback.
     */
    private TaskCallback listener;

    /**
     * Receives the reply of ClientCore.modifyDevNum sent by loadDeviceDetails.
     */
    private SafeHandler weakHandler;

    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private DeviceManager() {
        // The no-argument Handler constructor binds to the Looper of the current thread, which is
        // the thread that first loads SingletonHolder, so that thread needs a Looper, normally the
        // main thread; without one Android throws here.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Each what-0 message sent in this class comes from sendEmptyMessage, so
                        // msg.obj is null here.
                        listener.onSuccess(msg.obj);
                        break;

                    case 1:
                        listener.reset();
                        break;

                    case 2:
                        listener.onStart();
                        break;
                }
            }
        };
        // Built in the same constructor, so it shares uiHandler's Looper.
        weakHandler = new SafeHandler(this);
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on first access to this
     * class, without explicit locking.
     */
    public static class SingletonHolder {
        private static final DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Checks only each group's parent device, not its channels, comparing serials with equals;
     * returns null when nothing matches or groups is empty.
     */
    public static Device findDeviceBySerial(String serial) {
        for(Group group : groups) {
            if(group.getDevice().getSerial().equals(serial)) {
                return group.getDevice();
            }
        }
        return null;
    }

    @Override
    public synchronized void fetchDeviceList(final Context ctx, final ClientCore client, final TaskCallback callback) {
        callback.onStart();
        ServerApi.getNodeList(ctx, client, 0, 0, 0,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseDevList responseDevList = (ResponseDevList) msg.obj;
                        if(responseDevList != null && responseDevList.h != null) {
                            if (responseDevList.h.e == 200) {
                                Logger.warn("获取设备列表成功!code="+responseDevList.h.e);
                                callback.onSuccess(responseDevList);
                            } else {
                                Logger.warn("获取设备列表失败!code="+responseDevList.h.e);
                                callback.onCancelled(responseDevList);
                            }
                        } else {
                            Logger.warn("获取设备列表失败!"+" error="+msg.what);
                            callback.reset();
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    @Override
    public synchronized void addDeviceFromSearch(final Context ctx, final ClientCore client, final String username, final String password, final TaskCallback callback) {
        callback.onStart();
        // The search runs on Schedulers.io(), and observeOn delivers onNext and onError to
        // AddDeviceSubscriber on the Android main thread.
        Observable.create(new ObservableOnSubscribe<CameraTaskQueue.ConnectParams>() {
            @Override
            public void subscribe(ObservableEmitter<CameraTaskQueue.ConnectParams> e) throws Exception {
                int online_device_count = PlayerManager.playerClient.StartSearchDev(10);
                // A count of zero or less skips onNext and goes to ErrorUtil.emitError with that
                // count instead.
                if (online_device_count > 0) {
                    if (online_device_count > 0) {
                        //默认设置一个设备进行配置
                        int index=0;
                        // Only index 0 is read even when several devices answer, so a count of 3
                        // still configures just the first device.
                        TSearchDev tSearchDev = PlayerManager.playerClient.SearchDevByIndex(index);
                        Logger.info("OnlineDevice: "+"dwVendorId:　"+tSearchDev.dwVendorId+
                                "sDevName: "+tSearchDev.sDevName+
                                "sDevId: "+tSearchDev.sDevId+
                                "sDevUserName: "+tSearchDev.sDevUserName+
                                "bIfSetPwd："+tSearchDev.bIfSetPwd+
                                "bIfEnableDhcp: "+tSearchDev.bIfEnableDhcp+
                                "sAdapterName_1: "+tSearchDev.sAdapterName_1+
                                "sAdapterMac_1: "+tSearchDev.sAdapterMac_1+
                                "sIpaddr_1: "+tSearchDev.sIpaddr_1+
                                "sNetmask_1: "+tSearchDev.sNetmask_1+
                                "sGateway_1: "+tSearchDev.sGateway_1+
                                "usChNum : "+tSearchDev.usChNum +
                                "iDevPort:"+tSearchDev.iDevPort+
                                "sDevModel: "+tSearchDev.sDevModel);
                        //将数据赋给devinfo
                        DeviceInfo devinfo = new DeviceInfo(tSearchDev.dwVendorId, tSearchDev.sDevName, tSearchDev.sDevId, tSearchDev.sDevUserName, tSearchDev.bIfSetPwd, tSearchDev.bIfEnableDhcp, tSearchDev.sAdapterName_1, tSearchDev.sAdapterMac_1, tSearchDev.sIpaddr_1, tSearchDev.sNetmask_1, tSearchDev.sGateway_1, tSearchDev.usChNum,tSearchDev.iDevPort, tSearchDev.sDevModel, tSearchDev.sCustomFlag);
                        Logger.info("ap配置设备参数："+devinfo.vendorId+devinfo.ipAddress+devinfo.port+devinfo.userName+devinfo.devId);

                        // The last argument, the found device's id, becomes the ConnectParams
                        // extra that the three add-device callbacks use as key and result.
                        CameraTaskQueue.ConnectParams info = new CameraTaskQueue.ConnectParams(devinfo.ipAddress, devinfo.port, devinfo.vendorId, devinfo.userName, "1234", devinfo.devId);
                        e.onNext(info);
                        e.onComplete();
                    }
                } else {
                    ErrorUtil.emitError(e, online_device_count);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AddDeviceSubscriber(callback, username, password));
    }

    /**
     * Stores callback as listener and fetches the node list; the callback below rebuilds devices
     * and groups from the reply and forwards the outcome to listener through uiHandler (0 success,
     * 1 failure) before running its own super method.
     */
    public void refreshDeviceList(final Context ctx, TaskCallback callback){
        listener = callback;
        fetchDeviceList(ctx, PlayerManager.clientCore,  new DialogTaskCallback() {
            @Override
            public void reset() {
                Logger.info("设备查询失败");
                // Failure and cancellation both become message 1, so listener sees reset() in
                // either case.
                uiHandler.sendEmptyMessage(1);
                super.reset();
            }

            @Override
            public void onCancelled(Object result) {
                uiHandler.sendEmptyMessage(1);
                super.onCancelled(result);
            }

            @Override
            public void onSuccess(Object obj) {
                //重新获取设备列表前，先将原本的设备信息清空，重新赋值
                devices.clear();
                // groups is refilled in place further down, while devices is emptied here and then
                // replaced by the new local list.
                groups.clear();

                // This local list shadows the static field of the same name, which is assigned it
                // once every node is processed.
                List<Device> devices = new ArrayList<>();
                List<DevItemInfo> devNodeList = ((ResponseDevList) obj).b.nodes;
                for(int i=0;i<devNodeList.size();i++){
                    DevItemInfo playnodeitem=devNodeList.get(i);
                    // Null entries in the node list are skipped.
                    if(playnodeitem!=null) {
                        PlayNode playNode = PlayNode.ChangeData(playnodeitem);

                        Logger.info("playnode:"+playNode.node.dwParentNodeId);
                        Device device = new Device();
                        device.setPlaynode(playNode);
                        // fillDeviceInfo copies address, credentials, serial, port and stream
                        // settings out of the node's connection parameters before the device is
                        // indexed.
                        DeviceManager.getInstance().fillDeviceInfo(device);
                        devices.add(device);
                        // Each device is indexed twice in BellApplication, by device id here and
                        // by node id below.
                        BellApplication.devicesBySerial.put(device.getDeviceId(), device);
                        //将设备列表保存起来
                        BellApplication.devicesById.put(device.getPlaynode().node.dwNodeId, device);
                        Logger.info("获取到的设备信息：" + "DeviceId: " + device.getDeviceId() + "devname: " + device.getDevicename() + " connecParams: " + device.getPlaynode().connecParams + " dev_ch_no: " + playnodeitem.dev_ch_no);
                    }
                }
                // Both indexes are serialized to JSON and persisted through AccountManager.
                AccountManager.getInstance(ctx).saveDevices(AccountManager.getInstance(ctx).toJson(BellApplication.devicesBySerial));
                AccountManager.getInstance(ctx).saveDevicesById(AccountManager.getInstance(ctx).toJson(BellApplication.devicesById));
                DeviceManager.devices = devices;

                Device dev = null;
                ArrayList<Child> devChildList = null;
                // Grouping follows list order: a node with parent id 0 starts a new Group, and
                // each later node joins the most recent Group only when its umid equals that
                // parent's umid. Example: nodes P (umid A), C1 (A), C2 (B) give one Group with
                // child C1, and C2 joins no group.
                for (int i=0; i < devices.size(); i++) {
                    if (devices.get(i).getPlaynode().node.dwParentNodeId == 0) {
                        Logger.info("设备");
                        dev = devices.get(i);
                        devChildList = new ArrayList<>();
                        Group group = new Group();
                        group.setChildren(devChildList);
                        group.setDevice(dev);
                        DeviceManager.groups.add(group);
                    } else {
                        Logger.info("通道");
                        Device device = devices.get(i);
                        Child child = new Child();
                        child.setDevice(device);
                        if (device.getPlaynode().umid.equals(dev.getPlaynode().umid)) {
                            devChildList.add(child);
                        }
                    }
                }

                for(int i=0;i<DeviceManager.groups.size();i++) {
                    Logger.info("设备信息：" + DeviceManager.groups.size() + "通道: " + DeviceManager.groups.get(i).getChildCount());
                }

                Logger.info("设备查询成功");
                // Message 0 is sent only after groups is complete, so listener.onSuccess sees the
                // finished grouping.
                uiHandler.sendEmptyMessage(0);
                super.onSuccess(obj);
            }
        });
    }

    @Override
    public synchronized void addDevice(final Context ctx, final ClientCore client, final Device device, final TaskCallback callback) {
        Logger.info("device.channels: " + device.channels);
        //添加设备
        ServerApi.addNodeInfo(ctx, client,          //上下文，客户端
                device.devicename,         //设备名称
                0,
                1,
                2,
                1009,
                device.serial,                 //设备ID
                device.address,                //设备地址
                device.port,                //端口
                device.username,            //用户名
                device.pwd,              //密码
                device.channels,      //通道数
                0,
                device.streamAll,       //流类型
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon response = (ResponseCommon) msg.obj;
                        if(response != null && response.h != null) {
                            if (response.h.e == 200) {
                                Logger.info("添加设备成功!");
                                callback.onSuccess(null);
                            } else {
                                Logger.info("添加设备失败!code=" + response.h.e);
                                callback.onCancelled(response.h.e);
                            }
                        } else {
                            callback.onCancelled(msg.what);
                            Logger.info("添加设备失败!" + " error=" + msg.what);
                        }
                        super.handleMessage(msg);
                    }

                });
    }

    @Override
    public synchronized void searchOnlineDevices(final Context ctx, final ClientCore client, final String username, final String password, final TaskCallback callback) {
        callback.onStart();
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int online_device_count = PlayerManager.playerClient.StartSearchDev(10);
                List<DeviceInfo> list = new ArrayList<>();
                if (online_device_count > 0) {
                    for (int i = 0; i < online_device_count; i++) {
                        TSearchDev tSearchDev = PlayerManager.playerClient.SearchDevByIndex(i);
                        Logger.info("OnlineDevice: "+"dwVendorId:　"+tSearchDev.dwVendorId+
                                "sDevName: "+tSearchDev.sDevName+
                                "sDevId: "+tSearchDev.sDevId+
                                "sDevUserName: "+tSearchDev.sDevUserName+
                                "bIfSetPwd："+tSearchDev.bIfSetPwd+
                                "bIfEnableDhcp: "+tSearchDev.bIfEnableDhcp+
                                "sAdapterName_1: "+tSearchDev.sAdapterName_1+
                                "sAdapterMac_1: "+tSearchDev.sAdapterMac_1+
                                "sIpaddr_1: "+tSearchDev.sIpaddr_1+
                                "sNetmask_1: "+tSearchDev.sNetmask_1+
                                "sGateway_1: "+tSearchDev.sGateway_1+
                                "usChNum : "+tSearchDev.usChNum +
                                "iDevPort:"+tSearchDev.iDevPort+
                                "sDevModel: "+tSearchDev.sDevModel);
                        //将数据赋给devinfo
                        DeviceInfo devinfo = new DeviceInfo(tSearchDev.dwVendorId, tSearchDev.sDevName,
                                tSearchDev.sDevId, tSearchDev.sDevUserName, tSearchDev.bIfSetPwd,
                                tSearchDev.bIfEnableDhcp, tSearchDev.sAdapterName_1, tSearchDev.sAdapterMac_1,
                                tSearchDev.sIpaddr_1, tSearchDev.sNetmask_1, tSearchDev.sGateway_1,
                                tSearchDev.usChNum,tSearchDev.iDevPort,
                                tSearchDev.sDevModel, tSearchDev.sCustomFlag);
                        list.add(devinfo);
                    }
                    callback.onSuccess(list);
                } else {
                    callback.onCancelled(null);
                }
            }
        });
    }

    @Override
    public void deleteDevice(Context ctx, ClientCore client, final Device device, final TaskCallback callback) {
        PlayNode playNode = device.getPlaynode();
        String id = String.valueOf(playNode.node.dwNodeId);
        TFileListNode node = playNode.node;
        ServerApi.deleteNodeInfo(ctx, client, id, node.ucNodeKind, node.id_type,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon response = (ResponseCommon) msg.obj;
                        if (response != null && response.h != null) {
                            if (response.h.e == 200) {
                                Logger.warn("删除成功!code=" + response.h.e);
                                callback.onSuccess(response);
                            } else {
                                Logger.warn("删除设备失败!code=" + response.h.e);
                                callback.onCancelled(response);
                            }
                        } else {
                            Logger.warn("删除设备失败!" + " error=" + msg.what);
                            callback.onCancelled(null);
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    @Override
    public synchronized void unlockDevice(final Context ctx, ClientCore client, final PlayerCore playerCore, int channel, String password, final TaskCallback callback) {
        callback.onStart();
        byte[] input = CommandPacketBuilder.buildChannelPacket(channel, password);
        CameraTaskQueue manager = new CameraTaskQueue();
        manager.setPlayerCore(playerCore);
        manager.setTimeoutSeconds(1);
        manager.enqueueCommand(CommandPacketBuilder.CMD_2046, input, false, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                callback.onSuccess(resp);
                Logger.info("开锁设备返回值：" + Arrays.toString(resp));
            }

            @Override
            public void onStatus(int status) {
                callback.onCancelled(null);
            }
        });
        manager.start();
    }

    @Override
    public void queryDeviceInfo(Device device, final TaskCallback callback) {
        callback.onStart();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                byte[] resp = PlayerManager.callCustomFunc(device.getSerial(), device.getUsername(), device.getPwd(), CommandPacketBuilder.CMD_2040, new byte[1]);
                if (resp != null) {
                    CommandResponse response = new CommandResponse(resp);
                    e.onNext(response.currentVersion + "," + response.latestVersion);
                    e.onComplete();
                    // Returning here keeps the error path from running after a successful
                    // emission.
                    return;
                }
                ErrorUtil.emitError(e, "resp was null");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callback.reset();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void changeDevicePassword(final Context ctx, ClientCore client, final Device device, final String oldPassword, final String newPassword, final TaskCallback callback) {
        callback.onStart();
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = CommandPacketBuilder.buildCredentialsPacket(oldPassword, newPassword);
                byte[] resp = PlayerManager.callCustomFunc(device.getPlaynode().umid, device.getUsername(), oldPassword, CommandPacketBuilder.CMD_2045, buf);
                Logger.info("修改设备密码返回值：" + Arrays.toString(resp));
                if (resp != null) {
                    callback.onSuccess(resp);
                } else {
                    callback.reset();
                }
            }
        });
    }

    @Override
    public synchronized void syncDeviceTime(final Context ctx, ClientCore client, final Device device, long ts, final TaskCallback callback) {
        callback.onStart();
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = CommandPacketBuilder.buildTimePacket(ts);
                Logger.info("时间同步参数：" + "inputData:" + buf.length + "umid:　" + device.getPlaynode().umid + "username: " + device.getPlaynode().dev_user + Arrays.toString(buf));
                byte[] resp = PlayerManager.callCustomFunc(device.getPlaynode().umid, device.getPlaynode().dev_user, device.pwd, CommandPacketBuilder.CMD_2044, buf);
                Logger.info("时间同步返回值：" + Arrays.toString(resp));
                if (resp != null) {
                    callback.onSuccess(resp);
                } else {
                    callback.onCancelled(null);
                }
            }
        });
    }

    @Override
    public void getDeviceAbility(final Context ctx, final Device device, final TaskCallback callback) {
        callback.onStart();
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = CommandPacketBuilder.buildEmptyPacket();
                Logger.info("获取设备能力集参數：" + "umid:　" + device.serial + "username: " + device.username + Arrays.toString(buf));
                byte[] resp = PlayerManager.callCustomFunc(device.serial, device.username, device.pwd, CommandPacketBuilder.CMD_1952, buf);
                Logger.info("获取设备能力集返回值：" + Arrays.toString(resp));
                if (resp != null) {
                    AccountManager.getInstance().saveAbility(device.serial, resp);
                    callback.onSuccess(resp[0]);
                } else {
                    callback.reset();
                }
            }
        });
    }

    @Override
    public synchronized void modifyNodeInfo(final Context ctx, final DeviceModifyInfo deviceModifyInfo, Group group, final TaskCallback callback) {
        callback.onStart();
        // Pattern "#" prints an integer with no grouping or decimals, so 1 becomes "1".
        DecimalFormat decimalFormat = new DecimalFormat("#");
        // The outcome is reported once the server has answered for the device and every channel:
        // success only if each answer was 200.
        final int total = group.getChildCount() + 1;
        // counts[0] tallies replies and counts[1] failed ones; an array lets the anonymous Handler
        // update them. For total 3, replies 200, 500, 200 end at {3, 1} and call
        // onCancelled(null).
        final int[] counts = {0, 0};
        Handler replies = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                // A missing response or header counts as a failure, not only a code other than
                // 200.
                if (response == null || response.h == null || response.h.e != 200) {
                    counts[1]++;
                }
                // The callback is called only when the reply count reaches total, once for the
                // whole group.
                if (++counts[0] == total) {
                    if (counts[1] == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onCancelled(null);
                    }
                }
            }
        };
        //修改设备
        Device dev = group.getDevice();
        TFileListNode node = dev.getPlaynode().node;
        Logger.info("修改设备结点 "+"开始");
        // The device node keeps its node type, vendor, address and port from stored data; only
        // name, umid, credentials and channel count come from deviceModifyInfo.
        ServerApi.modifyNodeInfo(ctx, PlayerManager.clientCore, String.valueOf(node.dwNodeId),
                deviceModifyInfo.getDeviceName(),
                node.iNodeType,
                node.usVendorId,
                deviceModifyInfo.getDeviceSerial(),     //umid
                dev.address,                            //地址
                dev.port,                               //端口
                deviceModifyInfo.getUserName(),         //用户名
                deviceModifyInfo.getDevicePassword(),   //密码
                deviceModifyInfo.getDeviceChannel(),    //通道数
                0,
                replies);
        Logger.info("修改设备结点 "+"完成");
        //循环修改通道
        for(int i = 0; i < group.getChildCount(); i++) {
            Device chan = group.getChild(i).getDevice();
            TFileListNode chan_node = chan.getPlaynode().node;
            Logger.info("修改设备通道结点"+i+" 开始");
            ServerApi.modifyNodeInfo(ctx, PlayerManager.clientCore, String.valueOf(chan_node.dwNodeId),
                    deviceModifyInfo.getDeviceName() + " " + decimalFormat.format(i + 1),
                    chan_node.iNodeType,
                    chan_node.usVendorId,
                    deviceModifyInfo.getDeviceSerial(),
                    chan.address,
                    chan.port,
                    deviceModifyInfo.getUserName(),
                    deviceModifyInfo.getDevicePassword(),
                    i,
                    0,
                    replies);
            Logger.info("修改设备通道结点"+i+" 完成");
        }
    }

    @Override
    public void configWifi(final Context ctx, final ClientCore client, final String ssid, final String pwd, final Device device, TaskCallback listener) {
        this.listener = listener;
        uiHandler.sendEmptyMessage(2);
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = CommandPacketBuilder.buildLoginPacket((byte) 1, ssid, pwd);
                byte[] resp = PlayerManager.playerClient.CallCustomFunc(device.getPlaynode().umid, device.getPlaynode().dev_user, device.pwd, CommandPacketBuilder.CMD_2047, buf);
                Logger.info("配置wifi-resp: " + Arrays.toString(resp));
                if (resp != null) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void getDeviceSettingByIndex(final Context ctx, ClientCore client, final int index, final Device device, final TaskCallback callback) {
        callback.onStart();
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = CommandPacketBuilder.buildHeaderPacket((byte) 1, index);
                byte[] resp = PlayerManager.callCustomFunc(device.getPlaynode().umid, device.username, device.pwd, CommandPacketBuilder.CMD_2043, buf);
                if (resp != null) {
                    callback.onSuccess(resp);
                } else {
                    callback.onCancelled(null);
                }
            }
        });
    }

    @Override
    public void getChannelInfo(final PlayerCore playerCore, final int index, final Device device, final TaskCallback callback) {
        if (playerCore == null) {
            return;
        }
        if (device == null) {
            return;
        }
        callback.onStart();
        CameraTaskQueue tasks = new CameraTaskQueue();
        tasks.setPlayerCore(playerCore);
        byte[] buf = CommandPacketBuilder.buildHeaderPacket((byte) 1, index);
        tasks.enqueueCommand(CommandPacketBuilder.CMD_2043, buf, false, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                if (resp != null) {
                    callback.onSuccess(resp);
                } else {
                    callback.reset();
                }
            }

            @Override
            public void onStatus(int status) {
                callback.reset();
            }
        });
        tasks.start();
    }

    /**
     * Picks the group whose parent serial equals serial and derives currentDevice, currentChannel
     * and channelList from it. The chosen group needs at least one child, because getChild(0) is
     * read without a check.
     */
    public void selectDevice(String serial) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getDevice().serial.equals(serial)) {
                DeviceManager.currentGroup = groups.get(i);
                break;
            }
        }

        if (DeviceManager.currentGroup == null) {
            throw new NullPointerException("devGroup is empty");
        }

        DeviceManager.currentDevice = DeviceManager.currentGroup.getDevice();
        currentChannel = DeviceManager.currentGroup.getChild(0).getDevice();
        // channelList is replaced rather than cleared, so a reference taken before this call keeps
        // the old channels.
        channelList = new ArrayList<>();
        for (int i = 0; i < currentGroup.getChildCount(); i++) {
            channelList.add(currentGroup.getChild(i).getDevice());
        }
    }

    /**
     * Takes a 1-based index, clamps it, and returns the 1-based index actually used; anything
     * below 1 or above the child count falls back to the first channel. With three channels, 2
     * selects child 1 and returns 2, while 0 or 5 select child 0 and return 1.
     */
    public int selectChannel(int index) {
        index = index - 1;
        if (index < 0) {
            index = 0;
        }

        if (currentGroup.getChildCount() <= index) {
            index = 0;
        }

        currentChannel = currentGroup.getChild(index).getDevice();
        return index + 1;
    }

    /**
     * Copies connection details decoded from the node's connecParams and connection mode into
     * dev's public fields, sets preview and playback streams from streamAll, and returns the same
     * object. When decoding yields null the fields keep their earlier values, and the stream
     * switch still runs on the existing streamAll.
     */
    public Device fillDeviceInfo(Device dev) {
        if (dev != null && dev.getPlaynode()!=null) {
            Logger.info("device.getPlaynode().node==null is" + (dev.getPlaynode().node == null));
            TDevNodeInfor tDevNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(dev.getPlaynode().connecParams, dev.getPlaynode().node.iConnMode);
            if( tDevNodeInfor != null) {
                dev.address = tDevNodeInfor.pAddress;
                dev.username = tDevNodeInfor.pDevUser;
                dev.pwd = tDevNodeInfor.pDevPwd;
                dev.streamAll = tDevNodeInfor.streamtype;
                dev.serial = tDevNodeInfor.pDevId;
                dev.port = tDevNodeInfor.devport;
                dev.vendor = tDevNodeInfor.dwVendorId;
                dev.iChNo = tDevNodeInfor.iChNo;
                // Only connection modes 0 and 2 change linktype, to 1 and 0; any other mode leaves
                // it as it was.
                switch (dev.getPlaynode().node.iConnMode) {
                    case 0:
                        dev.linktype = 1;
                        break;
                    case 2:
                        dev.linktype = 0;
                        break;
                }
            }

            //根据流类型设置预览和回放码流
            switch (dev.streamAll) {
                case 0:
                    dev.setPlaybackStream(0);
                    dev.setPreviewStream(0);
                    break;
                case 1:
                    dev.setPreviewStream(0);
                    dev.setPlaybackStream(1);
                    break;
                case 2:
                    dev.setPreviewStream(1);
                    dev.setPlaybackStream(0);
                    break;
                case 3:
                    dev.setPreviewStream(1);
                    dev.setPlaybackStream(1);
                    break;
                case 4:
                    dev.setPreviewStream(2);
                    dev.setPlaybackStream(0);
                    break;
                case 5:
                    dev.setPreviewStream(2);
                    dev.setPlaybackStream(1);
                    break;
            }
        }
        return dev;

    }

    @Override
    public void queryDeviceStates(final Context ctx, ClientCore client, List<Group> devGroupList, final TaskCallback callback){
        callback.onStart();
        List<String> devIds = new ArrayList<>();
        //获取所有设备的Id
        for(int i=0; i<devGroupList.size(); i++){
            Logger.info("DevID: "+devGroupList.get(i).getDevice().getPlaynode().umid);
            devIds.add(devGroupList.get(i).getDevice().getPlaynode().umid);
        }

        client.getDevState(devIds,
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseDevState responseDevState=(ResponseDevState) msg.obj;
                        //返回设备的状态
                        if(responseDevState!=null && responseDevState.h!=null && responseDevState.h.e==200 &&responseDevState.b !=null && responseDevState.b.devs !=null){
                             List<DevState> devstate=new ArrayList<>();
                             if(responseDevState.b !=null && responseDevState.b.devs !=null){
                                 devstate=responseDevState.b.devs;
                             }

                            for (DevState dev:devstate) {
                                Logger.info("DevID: "+dev.dev_id+ "DevState: "+dev.state);
                            }
                            callback.onSuccess(devstate);
                        }else{
                            callback.onCancelled(null);
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    @Override
    public void checkDeviceOnline(String devSerial, BoolCallback callback) {
        Observable.<Integer>create(e -> {
            int ret = PlayerManager.playerClient.CameraGetDevChNum(devSerial, "admin", "1234");
            Logger.info("getDevStateByP2P: " + ret);
            e.onNext(ret);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                if (integer > 0 || integer == -102) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public List<TVideoFile> queryVideoFiles(final Device device, final TimeRange timeRange, final Context ctx, final TaskCallback callback, final int vis) {
        final Handler handler = new MessageHandler(callback);
        PlaybackPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                //用于保存返回的文件列表信息
                List<TVideoFile> tVideoFiles = PlayerManager.queryRecordFiles(device.getPlaynode().connecParams, timeRange.getStartTime(), timeRange.getEndTime(), timeRange.getCount(), ctx,  vis);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // The cast requires a non-null returned list to be Serializable; a null list
                // passes the cast.
                bundle.putSerializable("result", (Serializable) tVideoFiles);
                msg.setData(bundle);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        return null;
    }

    @Override
    public void refreshDevice(boolean dialog, Device device, VersionCallback callback) {
        loadDeviceDetails(dialog, device, null, false, callback);
    }

    @Override
    public void refreshDeviceWithCore(boolean dialog, Device device, PlayerCore playerCore, VersionCallback callback) {
        loadDeviceDetails(dialog, device, playerCore, true, callback);
    }

    /**
     * Queues up to four commands on one CameraTaskQueue in this order: CMD_2042 for the mode when
     * ability bit 4 is set, CMD_1952 to refresh the stored ability, CMD_2048 for channels when bit
     * 7 is set, and CMD_2040 for versions. The optional steps are chosen from the ability bytes
     * saved before this call, not from the CMD_1952 reply queued here.
     */
    private void loadDeviceDetails(boolean dialog, final Device device, PlayerCore playerCore, boolean useCore, final VersionCallback callback) {
        CameraTaskQueue manager = new CameraTaskQueue();
        DeviceAbility ability = AccountManager.getInstance().getDeviceAbility(device.getSerial());
        // Without dialog the queue keeps its default timeout.
        if (dialog) {
            manager.setTimeoutSeconds(5);
        }
        if (useCore)
            manager.setPlayerCore(playerCore);
        else
            manager.setDevice(device);

        // Without bit 4, onMode(-1) is called synchronously, before the queue is started.
        if (!ability.isAbility1Bit4()) {
            callback.onMode(-1);
        } else {
            manager.enqueueCommand(CommandPacketBuilder.CMD_2042, new byte[1], false, new DataCallback() {
                @Override
                public void onData(int tag, byte[] resp) {
                    // The mode comes from byte index 2 of the reply and only 0, 1 and 2 are
                    // accepted; Java bytes are signed, so a raw 0xFF reads as -1 and reports -1000
                    // through onError.
                    byte mode = resp[2];
                    if (mode < 0 || mode > 2) {
                        //mode error
                        callback.onError(-1000);
                        Logger.info("查询设备帧率模式失败: 格式非法");
                    } else {
                        Logger.info("查询设备帧率模式成功: " + mode);
                        callback.onMode(mode);
                    }
                }

                @Override
                public void onStatus(int status) {
                    Logger.info("查询设备帧率模式失败: " + status);
                    callback.onError(status);
                }
            });
        }

        byte[] buf = CommandPacketBuilder.buildEmptyPacket();
        manager.enqueueCommand(CommandPacketBuilder.CMD_1952, buf, false, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                // Overwrites the stored ability for later calls; this run keeps the ability read
                // at the top.
                AccountManager.getInstance().saveAbility(device.serial, resp);
            }

            @Override
            public void onStatus(int status) {
                Logger.info("获取设备能力集失败：" + status);
                callback.onError(status);
            }
        });

        if (ability.isAbility1Bit7()) {
            byte[] buf2 = new byte[1];
            buf2[0] = 0;
            manager.enqueueCommandWithFlag(CommandPacketBuilder.CMD_2048, buf2, false, true, new DataCallback() {
                @Override
                public void onData(int tag, byte[] resp) {

                    DeviceChannelsInfo ci = DeviceChannelsInfo.load(device.getSerial());
                    // oldNum is read before parsing so that a change in the total channel count
                    // can be detected.
                    int oldNum = ci.getTotalChannelNum();

                    ci.parseData(resp);
                    ci.save();

                    // The server channel count of the device passed in is updated only when the
                    // parsed total changes, and weakHandler receives the reply.
                    if (oldNum != ci.getTotalChannelNum()) {
                        Logger.info("device channels change");
                        ClientCore client= ClientCore.getInstance();
                        // Node id and device id name the server node whose channel count is
                        // updated; a reply with what 0 makes SafeHandler call
                        // AlarmPushManager.resetUserPush.
                        client.modifyDevNum(String.valueOf(device.getPlaynode().node.dwNodeId),
                                device.getDeviceId(),
                                ci.getTotalChannelNum(), weakHandler);
                    }
                }

                @Override
                public void onStatus(int status) {
                    Logger.info("onFailed");
                }
            });
        }

        byte[] input = new byte[1];
        manager.enqueueCommandWithFlag(CommandPacketBuilder.CMD_2040, input, false, true, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                // Replies shorter than 32 bytes are not parsed and report empty versions, as a
                // failure status does, so a 16-byte reply gives onVersion("", "").
                if (resp.length < 32) {
                    Logger.info("未获取到正确的设备");
                    callback.onVersion("", "");
                } else {
                    CommandResponse response = new CommandResponse(resp);
                    Logger.info("查询设备版本成功: " + response.currentVersion + " " + response.latestVersion);
                    callback.onVersion(response.currentVersion, response.latestVersion);
                }
            }

            @Override
            public void onStatus(int status) {
                Logger.info("查询设备版本失败: " + status);
                callback.onVersion("", "");
            }
        });

        manager.start();
    }

    /**
     * Handler that reaches its DeviceManager only through a WeakReference and acts only while that
     * owner is still reachable; what 0 resets user push through AlarmPushManager, and other codes
     * are ignored.
     */
    private static class SafeHandler extends Handler {
        private final WeakReference<DeviceManager> ownerRef;

        private SafeHandler(DeviceManager manager) {
            ownerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceManager owner = ownerRef.get();
            if (owner != null) {
                switch (msg.what) {
                    case 0:
                        AlarmPushManager.getInstance().resetUserPush(BellApplication.getInstance());
                        break;
                }
            }
        }
    }

    /**
     * Queues CMD_1952 then CMD_2048 for the device on a queue with a five-second timeout. A
     * CMD_1952 failure calls onCancelled with the status and shows a toast chosen by status: -112,
     * -102, or the generic text with the number. The CMD_2048 step calls onSuccess(null) on data
     * and on failure alike, saving channel info only when data arrives.
     */
    public void checkNewDevice(final Device device, final TaskCallback callback){
        Logger.info("checkNewDevice: "+device.getSerial()+" "+device.getUsername());
        callback.onStart();
        CameraTaskQueue manager = new CameraTaskQueue();
        manager.setTimeoutSeconds(5);
        manager.setDevice(device);
        byte[] buf = CommandPacketBuilder.buildEmptyPacket();
        manager.enqueueCommand(CommandPacketBuilder.CMD_1952, buf, false, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                AccountManager.getInstance().saveAbility(device.getSerial(), resp);
            }

            @Override
            public void onStatus(int status) {
                callback.onCancelled(status);
                switch (status) {
                    case -112:
                        ToastUtil.show(R.string.DM_Preview_Devices_Off_Line);
                        break;
                    case -102:
                        ToastUtil.show(R.string.LV_LockPwd_Error);
                        break;
                    default:
                        ToastUtil.show(BellApplication.getInstance().getString(R.string.DM_Configuration_Fail) + " " + status);
                        break;
                }
            }
        });

        byte[] buf2 = new byte[1];
        buf2[0] = 0;
        manager.enqueueCommandWithFlag(CommandPacketBuilder.CMD_2048, buf2, false, true, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                DeviceChannelsInfo ci = DeviceChannelsInfo.load(device.getSerial());
                ci.parseData(resp);
                ci.save();
                callback.onSuccess(null);
            }

            @Override
            public void onStatus(int status) {
                Logger.info("onFailed");
                callback.onSuccess(null);
            }
        });
        manager.start();
    }

    /**
     * Queues CMD_2041 then CMD_2040 with a 120-second timeout and setSendInterval(250); only the
     * CMD_2040 entry is enqueued with true as its third argument. A CMD_2041 reply whose first
     * byte is 0 gives onSendSuccess(0), while a non-zero byte or a failure status gives
     * onSendFailed and clears the queue.
     */
    public void sendDeviceOrder(final Device device, final SendOrderCallback callback) {
        final CameraTaskQueue queue = new CameraTaskQueue();
        queue.setDevice(device);
        queue.setTimeoutSeconds(120);
        queue.setSendInterval(250);
        queue.enqueueCommand(CommandPacketBuilder.CMD_2041, new byte[1], false, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                Logger.info("send order success : " + Arrays.toString(resp));
                // resp[0] is a signed byte widened to int, so a raw 0xFE arrives as -2 and counts
                // as a failure.
                int code = resp[0];
                if (code == 0) {
                    callback.onSendSuccess(resp[0]);
                } else {
                    callback.onSendFailed(resp[0]);
                    queue.clearQueue();
                }
            }

            @Override
            public void onStatus(int status) {
                Logger.info("send order fail : " + status);
                callback.onSendFailed(status);
                queue.clearQueue();
            }
        });
        queue.enqueueCommand(CommandPacketBuilder.CMD_2040, new byte[1], true, new DataCallback() {
            @Override
            public void onData(int tag, byte[] resp) {
                Logger.info("query success : " + resp[0] + " " + resp[1]);
                CommandResponse response = new CommandResponse(resp);
                int progress = response.minor;
                // Major 0 with minor below 100 reports minor as progress, so minor 37 gives
                // onProgress(37). Only major 4 finishes at 100. Any other reply clears the queue
                // and reports major with the current version field.
                if (progress < 100 && response.major == 0) {
                    callback.onProgress(progress);
                } else if (response.major == 4) {
                    callback.onProgress(100);
                    queue.clearQueue();
                } else {
                    queue.clearQueue();
                    callback.onQueryFailed(response.major, response.currentVersion);
                }
            }

            @Override
            public void onStatus(int status) {
                // A failure status reports onQueryFailed with a null message and, unlike the other
                // failure paths in this method, does not clear the queue.
                callback.onQueryFailed(status, null);
            }
        });
        queue.start();
    }

    /**
     * Progress and outcome of sendDeviceOrder: onSendSuccess and onSendFailed cover the CMD_2041
     * step, onProgress and onQueryFailed the CMD_2040 step, where the message is the current
     * version or null.
     */
    public interface SendOrderCallback {
        void onProgress(int progress);

        void onQueryFailed(int major, Object message);

        void onSendSuccess(int code);

        void onSendFailed(int code);
    }

    /**
     * Results of loadDeviceDetails. onMode receives -1 when the device lacks that ability, and
     * onError receives queue statuses or -1000 for an invalid mode byte.
     */
    public interface VersionCallback {
        void onVersion(String current, String latest);
        void onError(int error);
        void onMode(int mode);
    }

    /**
     * Result of checkDeviceOnline, delivered on the Android main thread.
     */
    public interface BoolCallback {
        void onResult(boolean result);
    }
}
