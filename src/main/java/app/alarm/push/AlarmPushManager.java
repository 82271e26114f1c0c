/*
 * Manages alarm push for the signed-in account. It queries, deletes and lists alarm records
 * through PlayerManager.clientCore, and turns per-device alarm push on or off by sending
 * event-type arrays with the active push token. Each channel of a group is set one after another,
 * and each success stores two per-serial flags in AccountManager, which getAlarmMode later turns
 * back into the same event array. When a token arrives or the push mode changes, resetUserPush
 * registers the token, cancels all arming, then walks every group in DeviceManager.groups and
 * re-applies its stored mode. The token fields, pushMode, resetting and retryCount are state
 * shared by one process-wide instance, and the request methods call onStart on their callback
 * before sending, then report onSuccess or reset.
 */
package app.alarm.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.push.PushService;
import app.config.AppConfig;
import app.config.DeviceModels;
import app.calllog.CallLogDatabase;
import app.device.DeviceManager;
import app.callback.AlarmService;
import app.callback.TaskCallback;
import app.callback.dialog.DialogTaskCallback;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.AlarmInfo2;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.entity.ResponseHandler;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmPushManager implements AlarmService {
    /**
     * Last non-empty token received for push mode 0; filled by setToken or, the first time only,
     * by checkPushState.
     */
    private String getuiToken = "";
    /**
     * Last non-empty token received for push mode 1, set by setToken and checkPushState.
     */
    private String fcmToken = "";
    /**
     * Token of the active push mode; it is sent with the registration and with every alarmSettings
     * request, so it has to follow pushMode whenever the mode changes.
     */
    private String currentToken = "";
    /**
     * True while a resetUserPush chain is running, so a second call returns at once; cleared on an
     * error, on a reset, or on success.
     */
    private boolean resetting = false;
    /**
     * Attempt counter for cancelAllAlarms, shared across calls; set back to 1 after success or
     * after giving up.
     */
    private int retryCount = 1;
    // 0 = Getui, 1 = FCM
    private int pushMode = AccountManager.getInstance().getPushMode();

    /**
     * The field initializer has already read the stored mode; -1 means none was stored, so mode 0
     * is chosen and written back for later reads by switchPushMode.
     */
    private AlarmPushManager() {
        if (pushMode == -1) {
            pushMode = 0;
            AccountManager.getInstance().setPushMode(pushMode);
        }
    }

    /**
     * INSTANCE is built the first time InstanceHolder is touched, so the constructor runs once, on
     * the first getInstance call.
     */
    public static synchronized AlarmPushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On success the alarmsDeleted flag is stored, which checkAlarmEnabled reads to decide whether
     * the delete still has to be run.
     */
    @Override
    public synchronized void deleteAllAlarms(Context context, TaskCallback callback) {
        callback.onStart();
        PlayerManager.clientCore.deleteAllAlarm(new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onFailure(int error) {
                callback.reset();
                Logger.info("删除所有报警信息失败!code=" + error);
            }

            @Override
            public void onSuccess(Object obj) {
                callback.onSuccess(null);
                AccountManager.getInstance(context).setAlarmsDeleted(true);
                Logger.info("删除所有报警信息成功");
            }
        }));
    }

    /**
     * obj must be a Device. Only the first entry of devs is read, then saved as that device's push
     * flags and handed to the callback. No entry at all resets the callback.
     */
    @Override
    public void queryAlarmSettings(Context context, Object obj, TaskCallback callback) {
        callback.onStart();
        PlayerManager.clientCore.queryAlarmSettings(((Device) obj).getDeviceId(), new ResponseHandler(new ResponseHandler.ResultCallback() {

            @Override
            public void onFailure(int error) {
                Logger.info("查询报警布防失败code= " + error);
                callback.reset();
            }

            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof ResponseQueryAlarmSettings)) {
                    Logger.warn("格式错误");
                    callback.reset();
                    return;
                }
                ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) result;
                // A response with an empty devs array counts as a failure rather than as an empty
                // event list.
                if (response.b == null || response.b.devs == null || response.b.devs.length == 0) {
                    Logger.warn("数据为空");
                    callback.reset();
                    return;
                }
                Logger.info("查询报警布防成功！" + Arrays.toString(response.b.devs[0].alarm_events));
                // Flags are saved before the callback runs, so code reacting to onSuccess already
                // sees the new state in AccountManager.
                saveAlarmPushState(context, ((Device) obj).serial, response.b.devs[0].alarm_events);
                callback.onSuccess(response.b.devs[0].alarm_events);
            }
        }));
    }

    /**
     * Runs the chain register token, cancel all arming, re-apply each group's stored mode.
     * pushResetPending is set true first and cleared only when the last step succeeds, so a failed
     * or interrupted reset stays marked in AccountManager.
     */
    public void resetUserPush(final Context context) {
        if (resetting) {
            Logger.info("reset user push.....");
            return;
        }
        resetting = true;
        Logger.info("reset user push");
        AccountManager.getInstance().setPushResetPending(true);
        // Registration is sent with the constant 1 and currentToken; the flatMap step runs only
        // after it emits.
        PushService.getInstance().registerAlarmPush(1, currentToken)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResetAlarmMapper(context))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Clearing the guard lets a later token or mode change start a new reset;
                        // pushResetPending stays true.
                        resetting = false;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object s) {
                        // Reached once cancelAllAlarms calls onTimeout, which it does both on
                        // success and after its last failed retry; the per-group re-apply starts
                        // at index 0.
                        setGroupAlarmsFrom(context, 0, new DialogTaskCallback() {
                            @Override
                            public void reset() {
                                super.reset();
                                Logger.info("reset alarm fail");
                                resetting = false;
                            }

                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                // Only full success over all groups clears the pending flag; the
                                // reset path below leaves it set.
                                AccountManager.getInstance().setPushResetPending(false);
                                Logger.info("reset alarm success");
                                resetting = false;
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }



    @Override
    public void insertCallLog(Context context, String date, int status) {//插入记录
        // A new database helper is opened and closed for each call; date and status are bound as
        // SQL arguments, and status goes into _is_refuse.
        CallLogDatabase db = new CallLogDatabase(context);
        db.execSqlWithArgs("insert into tb_call_log (_date,_is_refuse) values (?,?)", new Object[]{date, status});
        db.close();
    }

    @Override
    public void queryAlarms(Context context, int start, int count, int[] eventTypes, final TaskCallback callback) {// 查询报警
        callback.onStart();
        PlayerManager.clientCore.queryAlarm(start, count, null, null, eventTypes, null, null, new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onFailure(int error) {
                callback.reset();
                Logger.info("查询报警失败! error=" + error);
            }

            @Override
            public void onSuccess(Object obj) {
                if (!(obj instanceof ResponseQueryAlarm)) {
                    Logger.warn("格式错误");
                    callback.reset();
                    return;
                }
                ResponseQueryAlarm alarm = (ResponseQueryAlarm) obj;
                // A null alarms array fails, but an empty one yields an empty list through
                // onSuccess.
                if (alarm.b == null || alarm.b.alarms == null) {
                    Logger.warn("数据为空");
                    callback.reset();
                    return;
                }
                List<AlarmInfo2> list = new ArrayList<>();
                for (int i = 0; i < alarm.b.alarms.length; i++) {
                    Logger.info(alarm.b.alarms[i].toString());
                    AlarmInfo info = alarm.b.alarms[i];
                    // Response fields are copied into AlarmInfo2 so that device names can be
                    // filled in afterwards.
                    list.add(new AlarmInfo2(info.alarm_event, info.alarm_id, info.alarm_info, info.alarm_state, info.alarm_time, info.dev_id));
                }
                Logger.info("查询报警成功");
                // fillDeviceNames returns only alarms whose device is known, so datas can be
                // shorter than the response array.
                List<AlarmInfo2> datas = fillDeviceNames(list);
                callback.onSuccess(datas);
            }
        }));
    }

    @Override
    public void deleteAlarms(Context context, Object data, final TaskCallback callback) {
        callback.onStart();
        // data must be a SparseArray of AlarmInfo2; its keys are ignored and only the values'
        // alarm ids are sent, in index order. An empty array sends an empty id list.
        SparseArray<AlarmInfo2> array = (SparseArray<AlarmInfo2>) data;
        String[] alarmList = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            alarmList[i] = array.valueAt(i).getAlarm_id();
        }
        PlayerManager.clientCore.deleteAlarm(alarmList, new ResponseHandler(new ResponseHandler.ResultCallback() {

            @Override
            public void onFailure(int error) {
                callback.reset();
                Logger.info("删除报警信息失败!code=" + error);
            }

            @Override
            public void onSuccess(Object obj) {
                callback.onSuccess(null);
                Logger.info("删除报警信息成功");
            }
        }));
    }

    /**
     * Fills display names and a 1-based channel number from the device maps in BellApplication; a
     * null list returns null.
     */
    private static List<AlarmInfo2> fillDeviceNames(List<AlarmInfo2> list) {
        if (list == null) return null;
        List<AlarmInfo2> datas = new ArrayList<>();
        Iterator<AlarmInfo2> it = list.iterator();
        while (it.hasNext()) {
            AlarmInfo2 alarmInfo2 = it.next();

            String dev_id = alarmInfo2.getDev_id();
            // The alarm's dev_id is used as the key into the serial map.
            Device device = BellApplication.devicesBySerial.get(dev_id);
            String dev_name = "null";
            if (device != null) {
                // A parent node id of 0 makes the device's own name serve as the parent name as
                // well.
                int dwParentNodeId = device.getPlaynode().node.dwParentNodeId;
                if (dwParentNodeId == 0) {//当前设备为单通道设备
                    alarmInfo2.setDev_name(device.getDevicename());
                    alarmInfo2.setDev_parent_name(device.getDevicename());
                    // iChNo is 0-based; adding 1 gives the shown number, so iChNo 0 becomes
                    // channel 1.
                    alarmInfo2.setDev_chanNo(device.iChNo + 1);
                } else {
                    Device parentDevice = BellApplication.devicesById.get(dwParentNodeId);
                    if (parentDevice != null) {
                        alarmInfo2.setDev_name(device.getDevicename());
                        alarmInfo2.setDev_parent_name(parentDevice.getDevicename());
                        alarmInfo2.setDev_chanNo(device.iChNo + 1);
                    } else {
                        alarmInfo2.setDev_name(device.getDevicename());
                        // The parent id is not in devicesById, so the literal string "null" is
                        // stored as the parent name.
                        alarmInfo2.setDev_parent_name("null");
                        alarmInfo2.setDev_chanNo(device.iChNo + 1);
                    }
                }
                // Only alarms with a known device are added; the else branch fills placeholder
                // values on an alarm that is then not returned.
                datas.add(alarmInfo2);
            } else {
                alarmInfo2.setDev_name(dev_name);
                alarmInfo2.setDev_parent_name("null");
                alarmInfo2.setDev_chanNo(1);
            }

        }
        return datas;
    }


    /**
     * Arms the group with DeviceModels.alarmTypes and opcode 1 as attempt number 1; isDelay adds a
     * 5 second wait before the first try.
     */
    @Override
    public void initAlarm(Context context, Object obj, boolean isDelay, TaskCallback callback) {
        scheduleInitAlarm(context, obj, DeviceModels.alarmTypes, 1, 1, isDelay,
                callback);
    }

    /**
     * Waits 5 seconds when isDelay is set, otherwise 0, then on the main thread InitAlarmObserver
     * sets the group alarm. Its InitAlarmCallback calls back here with num + 1 after each failure.
     * obj is cast to Group here and also passed on uncast as the retry target.
     */
    final void scheduleInitAlarm(Context context, Object obj, int[] type, int opcode,
                           int num, boolean isDelay, TaskCallback callback) {
        Logger.info("initAlarm: num = " + num + " isDelay = " + isDelay);
        Group group = (Group) obj;
        Observable.timer(isDelay ? 5 : 0, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new InitAlarmObserver(this, context, group, type, opcode, callback, num, obj)
                );
    }

    /**
     * Starts at channel 0; setChannelAlarm walks through the remaining channels itself.
     */
    @Override
    public void setGroupAlarm(Context context, Group group, int[] alarm_events, int opcode, TaskCallback callback) {
        Logger.info("channels = " + group.getChildCount());
        setChannelAlarm(context, group, 0, alarm_events, opcode, callback);
    }

    /**
     * Sets one channel, then on success calls itself for the next, so channels are handled
     * strictly in order and a failure stops the walk. Example: with 3 children, channels 0, 1 and
     * 2 are sent and only the success for 2 reaches callback.onSuccess. onStart is called again
     * for every channel.
     */
    private void setChannelAlarm(final Context context, final Group group, final int channel, final int[] alarm_events, int opcode, final TaskCallback callback) {
        callback.onStart();
        final Device device = group.getChild(channel).getDevice();
        final String id = device.getDeviceId();
        Logger.info(channel + ": alarm push set : " + opcode + " " + Arrays.toString(alarm_events)
                + " " + device.getDeviceId());
        // The device's connection details are handed to the client as a one-entry array before the
        // settings request, which is addressed by device id.
        P2pConnectInfo[] accounts = {buildConnectInfo(device.getPlaynode())};
        PlayerManager.clientCore.alarmSettings(accounts);
        PlayerManager.clientCore.alarmSettings(opcode, currentToken, alarm_events, new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.info("操作告警开关 成功 ");
                // Flags are stored under each channel device's own serial, so a group's state is
                // kept per channel.
                saveAlarmPushState(context, device.serial, alarm_events);
                if (channel < group.getChildCount() - 1) {
                    setChannelAlarm(context, group, channel + 1, alarm_events,
                            opcode, callback);
                } else {
                    callback.onSuccess(null);
                    // onTimeout follows both the final success and any failure, so a listener on
                    // it runs once per walk.
                    callback.onTimeout(null);
                }
            }

            @Override
            public void onFailure(int error) {
                Logger.info("操作告警开关 失败 " + error);
                callback.reset();
                callback.onTimeout(null);
            }
        }), id);
    }

    /**
     * Sends alarmSettings with opcode 4 and no event list. On failure it retries through
     * ThreadUtils.runDelayed(3, ...) while retryCount is at most 3: failures at counts 1, 2 and 3
     * each schedule a new try, and the fourth failure gives up, so at most four requests are sent.
     */
    @Override
    public synchronized void cancelAllAlarms(final Context context, final TaskCallback callback) {
        callback.onStart();
        PlayerManager.clientCore.alarmSettings(4, currentToken, null, new ResponseHandler(new ResponseHandler.ResultCallback() {

            @Override
            public void onFailure(int error) {
                Logger.info("撤销全部布防失败 " + error);
                if (retryCount <= 3) {
                    Logger.info("retry: " + retryCount);
                    retryCount++;
                    ThreadUtils.runDelayed(3, () -> cancelAllAlarms(context, callback));
                } else {
                    retryCount = 1;
                    callback.reset();
                    callback.onTimeout(null);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                retryCount = 1;
                AccountManager.getInstance(context).setAlarmsDisarmed(true);
                Logger.info("撤销全部布防成功 ");
                callback.onSuccess(null);
                // onTimeout ends both outcomes; ResetAlarmSubscriber waits on it to continue the
                // reset chain.
                callback.onTimeout(null);
            }
        }));
    }

    /**
     * Returns true only after an earlier delete-all succeeded and stored its flag; otherwise it
     * starts that delete now, with a callback whose result is not checked here, and returns false.
     */
    @Override
    public Boolean checkAlarmEnabled(Context context) {
        if (!AccountManager.getInstance(context).isAlarmsDeleted()) {
            deleteAllAlarms(context, new DialogTaskCallback());
            return false;
        }
        return true;
    }

    /**
     * Stores the token for mode 0 or 1; other types store no per-mode token. An empty token is
     * ignored entirely. Example: active mode 0, setToken(1, t) leaves currentToken, then
     * switchPushMode(1) makes mode 1 active, sets currentToken to t and schedules a reset.
     */
    public void setToken(int type, String token) {
        Logger.info("setToken type: " + type + " token = " + token);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (type != 0) {
            if (type == 1) {
                fcmToken = token;
            }
        } else {
            getuiToken = token;
        }
        if (type == pushMode) {
            currentToken = token;
        }
        switchPushMode(type);
    }

    /**
     * Acts only on a token for the active mode. For mode 1 every call replaces the token and
     * starts a reset; for mode 0 only the first token, while getuiToken is still empty, does so.
     */
    public void checkPushState(Context context, int type, String token) {
        Logger.info("checkPushState type = " + type + " use = " + pushMode);
        if (pushMode != type) {
            return;
        }
        if (type != 0) {
            if (type == 1) {
                currentToken = token;
                fcmToken = token;
                resetUserPush(context);
            }
        } else if (TextUtils.isEmpty(getuiToken)) {
            getuiToken = token;
            currentToken = token;
            resetUserPush(context);
        }
    }

    public int getPushMode() {
        return pushMode;
    }

    //////////// private method

    // Applies the stored alarm mode to each group in turn, starting at index
    private void setGroupAlarmsFrom(final Context context, final int index, final TaskCallback callback) {
        // An empty groups list, or moving past the last group, ends the walk with success.
        if (index >= DeviceManager.groups.size()) {
            callback.onSuccess(null);
        } else {
            Group group = DeviceManager.groups.get(index);
            int[] type = getAlarmMode(group.getDevice().getSerial());
            // getAlarmMode returns the DeviceModels arrays themselves, so this identity check
            // picks opcode 2 exactly when both flags of the serial are off, and 1 otherwise.
            int opcode = type != DeviceModels.emptyTypes ? 1 : 2;
            Logger.info("alarm type = " + Arrays.toString(type) + " opcode = " + opcode);
            getInstance().setGroupAlarm(context, group, type, opcode, new DialogTaskCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    // The next group starts only after every channel of this one succeeded; a
                    // reset stops the walk and is passed outward.
                    setGroupAlarmsFrom(context, index + 1, callback);
                }

                @Override
                public void reset() {
                    super.reset();
                    callback.reset();
                }
            });
        }
    }

    /**
     * Compares against the mode stored in AccountManager, not the field. Skips when nothing
     * changes, or when AppConfig.pushMode is 10 and the stored mode is 1. Otherwise stores the new
     * mode, points currentToken at that mode's token, which may still be empty, and posts
     * resetUserPush to the main thread.
     */
    private void switchPushMode(int newPushMode) {
        int oldPushMode = AccountManager.getInstance().getPushMode();
        Logger.info("switchPushMode : current = " + oldPushMode + " target = " + newPushMode);
        if (oldPushMode == newPushMode) {
            return;
        }
        if (AppConfig.pushMode == 10 && oldPushMode == 1) {
            return;
        }
        String oldToken = oldPushMode == 0 ? getuiToken : fcmToken;
        Logger.warn("test: getui = " + getuiToken + "\nFcm = " + fcmToken + "\nold = " + oldToken);
        AccountManager.getInstance().setPushMode(newPushMode);
        pushMode = newPushMode;
        currentToken = newPushMode == 0 ? getuiToken : fcmToken;

        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
            @Override
            public void run() {
                // The application instance serves as the context because this path receives none.
                AlarmPushManager.this.resetUserPush(BellApplication.getInstance());
            }
        });
    }

    /**
     * Maps the four known event arrays to two per-serial flags by content: alarmTypes to alarm
     * only, setupTypes to setup only, wifiTypes to both, emptyTypes to neither. Any other array
     * leaves both flags as they were.
     */
    private void saveAlarmPushState(Context context, String serialNo, int[] events) {
        Logger.info("save alarm push state");
        if (Arrays.equals(events, DeviceModels.alarmTypes)) {
            AccountManager.getInstance(context).setAlarmPushEnabled(serialNo, true);
            AccountManager.getInstance(context).setSetupPushEnabled(serialNo, false);
        } else if (Arrays.equals(events, DeviceModels.setupTypes)) {
            AccountManager.getInstance(context).setAlarmPushEnabled(serialNo, false);
            AccountManager.getInstance(context).setSetupPushEnabled(serialNo, true);
        } else if (Arrays.equals(events, DeviceModels.wifiTypes)) {
            AccountManager.getInstance(context).setAlarmPushEnabled(serialNo, true);
            AccountManager.getInstance(context).setSetupPushEnabled(serialNo, true);
        } else if (Arrays.equals(events, DeviceModels.emptyTypes)) {
            AccountManager.getInstance(context).setAlarmPushEnabled(serialNo, false);
            AccountManager.getInstance(context).setSetupPushEnabled(serialNo, false);
        }
    }

    /**
     * Inverse of saveAlarmPushState: the two flags select one of the four shared arrays, so a
     * saved state comes back as the same array.
     */
    private int[] getAlarmMode(String serialNo) {
        int[] type;
        boolean isAlarm = AccountManager.getInstance().isAlarmPushEnabled(serialNo);
        boolean isSetup = AccountManager.getInstance().isSetupPushEnabled(serialNo);
        if (isAlarm) {
            type = isSetup ? DeviceModels.wifiTypes : DeviceModels.alarmTypes;
        } else {
            type = isSetup ? DeviceModels.setupTypes : DeviceModels.emptyTypes;
        }
        return type;
    }

    /**
     * Fills the fields from the play node's decoded connect parameters; a null node yields a
     * P2pConnectInfo with only default field values.
     */
    private P2pConnectInfo buildConnectInfo(PlayNode mPlayNode) {
        P2pConnectInfo account = new P2pConnectInfo();
        if (mPlayNode != null) {
            TDevNodeInfor mDevInfo = TDevNodeInfor.changeToTDevNodeInfor(mPlayNode.connecParams, mPlayNode.node.iConnMode);
            account.umid = mDevInfo.pDevId;
            account.user = mDevInfo.pDevUser;
            account.passwd = mDevInfo.pDevPwd;
            account.dev_name = mPlayNode.getName();
            account.dev_id = mPlayNode.node.sDevId;
            account.channel = mDevInfo.iChNo;
        }
        return account;
    }

    private static class InstanceHolder {
        private static final AlarmPushManager INSTANCE = new AlarmPushManager();
    }
}
