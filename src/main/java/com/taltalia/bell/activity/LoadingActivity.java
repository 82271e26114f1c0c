/*
 * Launch screen that routes the user to the call screen, the live preview or the main tabs.
 * onCreate first checks for an alarm message: event 7 posts a start of CallinActivity or
 * PreviewActivity and stores alarmMessageInfo, so onStart skips the permission step. Otherwise
 * onStart requests the camera permission, and 2 s after it is granted LaunchHandler reads the
 * device extras. Without a known device and channel it opens MainTabActivity. With them it polls
 * DeviceState.pushOnline every 500 ms, and then handler message 3 logs the call and opens
 * PreviewActivity.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.alarm.push.AlarmPushManager;
import app.audio.AudioTask;
import app.config.DeviceState;
import app.config.StateCache;
import app.device.DeviceManager;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.push.CallInNotifier;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.AecmDelayConfig;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionUtils;
import com.taltalia.bell.utils.PlaybackPool;
import com.taltalia.bell.version.AppVersionManager;
import com.qvis.iaccess.R;
import com.yanzhenjie.permission.Setting;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoadingActivity extends BaseActivity {

    /**
     * Static, so the value survives across instances; it is refreshed from AccountManager each
     * time routing falls back to the main tabs.
     */
    private static boolean isLoggedIn;
    private String alarmTime;

    private int channelNum;

    private androidx.appcompat.app.AlertDialog permissionDialog;

    /**
     * Counts interval ticks; it is set only at construction, so each activity instance polls once.
     */
    private int counter = 0;

    private Disposable disposable;

    LaunchHandler launchHandler = new LaunchHandler(this);

    private String deviceUmid;

    private AlarmMessageInfo alarmMessageInfo;

    /**
     * The activity is held weakly, so a delayed message cannot keep a finished screen alive; a
     * message that arrives after it is collected does nothing.
     */
    private static class LaunchHandler extends Handler {

        private final WeakReference<LoadingActivity> activityRef;

        private LaunchHandler(LoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    Intent intent = activity.getIntent();
                    activity.deviceUmid = intent.getStringExtra("DevUmid");
                    activity.alarmTime = intent.getStringExtra("AlarmTime");
                    // A missing channel yields -1, which the check below treats as no target.
                    activity.channelNum = intent.getIntExtra("DevChNo", -1);
                    int alarmEvent = intent.getIntExtra("AlarmEvent", -1);
                    Logger.debug("DevUmid : " + activity.deviceUmid);
                    Logger.debug("DevChNo : " + activity.channelNum);
                    Logger.debug("AlarmEvent : " + alarmEvent);
                    Logger.debug("AlarmTime : " + activity.alarmTime);

                    // The preview path needs a umid, a channel of 0 or more, and a device that
                    // DeviceManager knows by that serial; failing any one sends the user to the
                    // main tabs.
                    if (activity.deviceUmid == null || activity.channelNum < 0
                            || DeviceManager.findDeviceBySerial(activity.deviceUmid) == null) {
                        LoadingActivity.isLoggedIn = AccountManager.getInstance(activity).isLoggedIn();
                        if (!LoadingActivity.isLoggedIn) {
                            // Runs only on the first launch that finds the account not logged in;
                            // the flag is then set, so later launches skip it.
                            new AecmDelayConfig(activity.getBaseContext()).initDelay();
                            AccountManager.getInstance(activity).setLoggedIn(true);
                        }

                        activity.startActivity(new Intent(activity, MainTabActivity.class));
                        activity.finish();
                    } else {
                        // Opening the preview waits for the counter, so the push link has time to
                        // come up.
                        activity.startCounter();
                    }
                    break;
                case 3:
                    // Logs the call with the alarm time kept from message 2 before the preview
                    // opens.
                    AlarmPushManager.getInstance().insertCallLog(activity, activity.alarmTime, 1);
                    intent = new Intent(activity, PreviewActivity.class);
                    intent.putExtra("deviceUmid", activity.deviceUmid);
                    intent.putExtra("channelNum", activity.channelNum);
                    activity.startActivity(intent);
                    activity.finish();
                    Logger.debug("启动");
                    break;
            }

        }
    }

    // Ticks every 500 ms; opens the preview once the state flag is set or after 10 ticks
    private void startCounter() {
        // Observable.interval emits its first tick after one period, so the polling starts 500 ms
        // after this call.
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so onNext can stop the ticks once the preview is requested, and
                        // onDestroy once the user has left.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        counter++;
                        Logger.debug("counter = " + counter);

                        // The preview opens as soon as DeviceState.pushOnline is set, without waiting
                        // out the count. The return keeps a tick from sending what 3 twice.
                        if (DeviceState.pushOnline) {
                            launchHandler.sendEmptyMessage(3);
                            disposable.dispose();
                            return;
                        }

                        // Example: counter reaches 11 on the eleventh tick, about 5.5 s after the
                        // first subscription, and the preview then opens even if pushOnline stayed
                        // false.
                        if (counter > 10) {
                            launchHandler.sendEmptyMessage(3);
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private boolean handleAlarmIntent() {
        // In debug mode an AudioTask is run on the PlaybackPool executor before the intent is
        // examined.
        if (StateCache.debugEnabled) {
            PlaybackPool.getInstance().getExecutor().execute(new AudioTask());
        }
        // Only a launch carrying an alarm message takes the direct path; any other launch falls
        // through to the task check below.
        AlarmMessageInfo alarmMessageInfo = (AlarmMessageInfo) getIntent().getParcelableExtra("intent_alarm_message_info");
        if (alarmMessageInfo != null) {
            CallInNotifier.cancelAllNotifications(this);
            Intent intent = null;
            boolean needLaunch = false;
            // Event 7 opens the call screen when locked, otherwise the preview
            switch (alarmMessageInfo.alarmEvent) {
                case 7:
                    // A missing in-lock extra counts as locked, which opens CallinActivity and
                    // logs nothing here.
                    boolean inLock = getIntent().getBooleanExtra("intent_in_lock", true);
                    if (!inLock) {
                        String time = alarmMessageInfo.alarmTime;
                        AlarmPushManager.getInstance().insertCallLog(this, time, 1);
                    }
                    intent = new Intent(this, inLock ? CallinActivity.class : PreviewActivity.class);
                    needLaunch = true;
                    break;
            }

            if (needLaunch) {
                this.alarmMessageInfo = alarmMessageInfo;
                Intent intent1 = intent;
                // The start is posted to the decor view, so it runs on the main thread after
                // onCreate has returned; the stored alarmMessageInfo has already made onStart skip
                // the permission request.
                this.getWindow().getDecorView().post(() -> {
                    intent1.putExtra("flag", getIntent().getBooleanExtra("flag", false));
                    intent1.putExtra("intent_alarm_message_info", alarmMessageInfo);
                    startActivity(intent1);
                    finish();
                });

                return true;
            }
        }
        // A second copy launched onto an existing task is closed, and false stops onCreate before
        // setContentView.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        // Returns no layout; onCreate sets activity_loading only when handleAlarmIntent returns
        // true.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate()");
        setFitsSystemWindows(false);
        setStatusBarDarkFont(true);
        // A false result means finish was already called, so no content is set.
        if (!handleAlarmIntent()) {
            return;
        }
        setContentView(R.layout.activity_loading);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy()");
        // A screen the user has left opens nothing more.
        if (disposable != null) {
            disposable.dispose();
        }
        launchHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("onStart");
        // A launch that took the alarm path never requests the permission or routes by message 2.
        if (alarmMessageInfo != null) {
            return;
        }
        checkPermissions();
    }

    private void checkPermissions() {
        PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                AppVersionManager.getInstance().getVersion();
                // Routing happens 2 s after permission is granted, once however often it is.
                launchHandler.removeMessages(2);
                // A 2 s delay gives the splash time on screen before the handler reads the intent.
                launchHandler.sendEmptyMessageDelayed(2, 2000);
                new AecmDelayConfig(LoadingActivity.this).checkForUpdate();
            }

            @Override
            public void onFailure(List<String> permissions) {
                // Only one dialog shows at a time; its callback repeats the permission request.
                if (permissionDialog == null) {
                    permissionDialog = PermissionUtils.showPermissionSettingDialog(LoadingActivity.this, new Setting.Action() {
                        @Override
                        public void onAction() {
                            // The dialog is gone; the next refusal shows a new one.
                            permissionDialog = null;
                            checkPermissions();
                        }
                    });
                }
            }

            @Override
            public void onNeverAskAgain(List<String> permissions) {
                if (permissionDialog == null) {
                    permissionDialog = PermissionUtils.showPermissionSettingDialog(LoadingActivity.this, new Setting.Action() {
                        @Override
                        public void onAction() {
                            // The dialog is gone; the next refusal shows a new one.
                            permissionDialog = null;
                            checkPermissions();
                        }
                    });
                }
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("onStop");
        // Dismissed on stop and nulled, so the next onStart's refusal may show a fresh dialog.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
}
