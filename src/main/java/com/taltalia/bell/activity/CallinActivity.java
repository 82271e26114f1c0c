/*
 * Shows an incoming-call screen for a device alarm. initViews turns on lock-screen and keep-on
 * window flags, reads the alarm from the launch intent and titles it. initData then rings,
 * vibrates, listens for "Ring Alert Accepted" broadcasts and arms a 30-second auto-dismiss.
 * Accepting opens PreviewActivity. Refusing, back or home, the timeout, or a broadcast saying
 * another client took the call all end in dismissCall. The handler and timer task, the player and
 * vibrator, and the answered flag are shared across these paths, and onDestroy repeats the
 * cleanup.
 */
package com.taltalia.bell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;
import com.qvis.iaccess.R;
import app.alarm.push.AlarmPushManager;
import app.config.DeviceState;

/**
 * 呼入被叫界面
 */

public class CallinActivity extends BaseActivity {

    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @BindView(R.id.iv_refuse)
    ImageView ivRefuse;

    @BindView(R.id.iv_accept)
    ImageView ivAccept;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.textView1)
    TextView textView1;

    @BindView(R.id.textView2)
    TextView textView2;

    @BindView(R.id.textView3)
    TextView textView3;

    @BindView(R.id.rl_main)
    RelativeLayout rlMain;

    /**
     * Posts autoCancelTask. Every exit path removes the task here so it cannot fire after the
     * screen is gone.
     */
    private Handler handler = new Handler();

    private Vibrator vibrator;

    private AlertAcceptedBroadCast alertReceiver;
    private IntentFilter alertFilter;

    private Runnable autoCancelTask;
    private String alarmTime;
    private AlarmMessageInfo alarmInfo;
    /**
     * Set only by answerCall, so a later broadcast for the same device no longer dismisses the
     * screen.
     */
    private boolean answered = false;
    private MediaPlayer ringPlayer;
    /**
     * Read from the "flag" extra. When true, dismissCall sends the whole task to the back before
     * finishing.
     */
    private boolean moveToBackOnExit;

    @Override
    public void initData() {
        // DeviceState.callPending is a one-shot flag cleared on use. A launch without it set opens
        // MainTabActivity instead of ringing.
        if (DeviceState.callPending) {
            DeviceState.callPending = false;
        } else {
            finish();
            startActivity(new Intent(this, MainTabActivity.class));
            return;
        }

        if (!AccountManager.getInstance(this).isRingtoneMuted())
            startRingtone();

        // The silent ringer mode gates only vibration. Whether the ringtone plays depends on the
        // muted setting alone.
        boolean isSilent = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
                == AudioManager.RINGER_MODE_SILENT;

        if (AccountManager.getInstance(this).isVibrateEnabled() && !isSilent) {// 手机静音设置不震动
            startVibrate();
        }

        // Unregistered in onDestroy. The null check there covers the early return above, where
        // this receiver is never created.
        alertReceiver = new AlertAcceptedBroadCast();
        alertFilter = new IntentFilter("Ring Alert Accepted");
        registerReceiver(alertReceiver, alertFilter);

        // Arms the 30 s timeout last, after sound and receiver are set up.
        scheduleAutoCancel();

    }

    @OnClick({R.id.iv_refuse, R.id.iv_accept})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refuse: {
                dismissCall();
            }
            break;
            case R.id.iv_accept: {
                // The ring and the timer are stopped before leaving, so the timer cannot call
                // dismissCall after an accept.
                stopRinging();
                handler.removeCallbacks(autoCancelTask);
                reportAlarmResult(0);
                answerCall();
            }
            break;
        }
    }

    /**
     * Only result 0 writes a call-log entry, with status 1. The 1 passed from dismissCall logs
     * nothing.
     */
    public void reportAlarmResult(int result) {
        if (result == 0) {// accept
            Logger.debug(" alarmTime  " + alarmTime + " ACCEPT: 0");
            AlarmPushManager.getInstance().insertCallLog(CallinActivity.this, alarmTime, 1);
        }
    }

    private void startRingtone() {
        try {
            // Plays the default ringtone, looping on the ring stream. prepare is synchronous, and
            // any failure is only printed, so the screen carries on silently.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringPlayer = new MediaPlayer();
            ringPlayer.setDataSource(this, notification);
            ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            ringPlayer.setLooping(true);
            ringPlayer.prepare();
            ringPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAutoCancel() {
        autoCancelTask = new Runnable() {
            @Override
            public void run() {
                Logger.debug("autoCancel");
                dismissCall();
            }
        };
        // 30 * 1000 = 30000 ms, after which the call is treated as refused.
        handler.postDelayed(autoCancelTask, 30 * 1000);
    }

    private void answerCall() {
        answered = true;
        Intent intent = new Intent(this, PreviewActivity.class);
        // Passes the same alarm on, marks the preview as a call and names this screen as its
        // source.
        intent.putExtra("intent_alarm_message_info", alarmInfo);
        intent.putExtra("isCalling", true);
        intent.putExtra("wtp", "CallinActivity");
        startActivity(intent);
        finish(); // 结束通知界面 使无法返回这个界面
    }

    private void dismissCall() {
        // When this screen is the only activity in its task, the call views are hidden and the
        // background is swapped before finishing, so no call UI lingers on screen.
        if (isTaskRoot()) {
            hideCallViews();
        }
        stopRinging();
        handler.removeCallbacks(autoCancelTask);
        reportAlarmResult(1);
        if (moveToBackOnExit) {
            moveTaskToBack(true);
        }
        finish();
    }

    private void hideCallViews() {
        rlMain.setBackgroundResource(R.drawable.start);
        tvDeviceName.setVisibility(View.GONE);
        ivRefuse.setVisibility(View.GONE);
        ivAccept.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
    }

    private void stopRinging() {
        // Nulls ringPlayer after release, so repeat calls from dismissCall and onDestroy don't
        // touch a released player.
        if (vibrator != null) vibrator.cancel();
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    public class AlertAcceptedBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string matches the filter registered in initData. The extra "umid" is
            // compared with the alarm's device, so broadcasts for other devices are ignored.
            if (intent.getAction().equals("Ring Alert Accepted")) {
                String umid = intent.getStringExtra("umid");
                if (!answered && umid.equals(alarmInfo.devUmid)) {
                    showShortToast(R.string.DM_Ring_Alert_Accepted);
                    dismissCall();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (alertReceiver != null) {
            try {
                unregisterReceiver(alertReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A screen closed while ringing stops its ring and its timer too.
        stopRinging();
        handler.removeCallbacks(autoCancelTask);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home count as refusing the call. Returning true consumes the key so the default
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            dismissCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void startVibrate() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 100 ms, vibrates 1000 ms, pauses 100 ms and vibrates 1000 ms. Repeat
        // index 2 then loops the pause and the vibration until stopRinging cancels it.
        long[] pattern = new long[]{100, 1000, 100, 1000};
        if (vibrator != null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            vibrator.vibrate(pattern, 2, attributes);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inboundcall;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setFitsSystemWindows(false);
        setStatusBarDarkFont(false);
        Intent intent = getIntent();
        // The alarm extra is required, since its fields are read at once without a null check.
        alarmInfo = intent.getParcelableExtra("intent_alarm_message_info");
        String deviceId = alarmInfo.cameraId;
        int chn = alarmInfo.devChNo;
        alarmTime = alarmInfo.alarmTime;
        String devName = getDeviceTitle(deviceId, chn);
        tvDeviceName.setText(devName);
        // Read once here; dismissCall later uses it to decide whether to move the task back.
        moveToBackOnExit  = intent.getBooleanExtra("flag",false);

    }

    /**
     * Builds the title from the device registry; deviceId must be present in devicesBySerial. A
     * parent id of 0 means a standalone device, so the alarm's camera name is used. Otherwise the
     * title is the parent's name plus the 1-based channel: parent "Door" with chn 0 gives "Door
     * 1". An unknown parent falls back to the camera name.
     */
    private String getDeviceTitle(String deviceId, int chn) {
        int parentId = BellApplication.devicesBySerial.get(deviceId).getPlaynode().node.dwParentNodeId;
        if (parentId == 0) {
            return alarmInfo.cameraName;
        }
        Device device = BellApplication.devicesById.get(parentId);
        return device != null ? device.getDevicename() + " " + (chn + 1) : alarmInfo.cameraName;
    }

    @Override
    public void initListeners() {

    }

}
