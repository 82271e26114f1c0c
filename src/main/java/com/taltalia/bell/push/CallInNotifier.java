/*
 * Turns alarm push messages into calls and notifications. dispatchAlarmMessage routes by
 * alarmEvent: 2 posts a notification, 7 posts the message on the default EventBus, and 18
 * broadcasts an acceptance intent and notifies only when the screen is locked and the app is in
 * the background. handleCallInPush makes sure the device list is loaded. checkDeviceCall then
 * matches the camera, wakes the screen and hands off to startCallActivity, which opens an activity
 * or falls back to a notification. The static isCalling flag spans that path, and the static
 * notificationId numbers every posted notification.
 */
package com.taltalia.bell.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.callback.dialog.DialogTaskCallback;
import app.config.DeviceState;
import app.device.DeviceManager;

import com.taltalia.bell.activity.CallinActivity;
import com.taltalia.bell.activity.LoadingActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.LockScreenUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.ThreadUtils;
import com.qvis.iaccess.R;

import org.greenrobot.eventbus.EventBus;

public class CallInNotifier {
    /**
     * Incremented before each post, so the first notification gets 1. The same number is the
     * PendingIntent request code, so each notification keeps its own extras instead of updating an
     * earlier intent under FLAG_UPDATE_CURRENT.
     */
    private static int notificationId;
    /**
     * Set when checkDeviceCall starts a call and cleared only at the end of startCallActivity.
     * While it is set, further matching pushes are dropped, including during the delayed start.
     */
    private static boolean isCalling = false;

    /**
     * Builds and posts a notification for info.alarmEvent values 2, 7 and 18. Any other value returns
     * without posting.
     */
    private static void showAlarmNotification(Context context, AlarmMessageInfo info) {
        String device_name = info.cameraName;
        int channel = info.devChNo;
        String umid = info.cameraId;
        Device device;
        // A nonzero parent id replaces the title with the parent device's name, when that device
        // is found in devicesById. A camera not in devicesBySerial keeps the message's name.
        device = BellApplication.devicesBySerial.get(umid);
        int parentId = device == null ? 0 : device.getPlaynode().node.dwParentNodeId;
        if (parentId != 0) {
            device = BellApplication.devicesById.get(parentId);
            if (device != null) {
                device_name = device.getDevicename();
            }
        }
        // devChNo is shown one-based: 0 becomes " (1)" and 3 becomes " (4)". A negative value adds
        // no suffix.
        String channelStr = channel >= 0 ? " ("+ (channel + 1) + ")" : "";
        String title = device_name + channelStr;
        // With any activity counted, the notification opens CacheActivity; with none, it opens
        // LoadingActivity.
        boolean appIsStart = BellApplication.getInstance().getActivityCount() > 0;
        Class activity = appIsStart ? CacheActivity.class : LoadingActivity.class;
        boolean inLock = LockScreenUtils.isKeyguardLocked();
        boolean back = BellApplication.isBackground();
        Logger.debug("is back: " + back + " lock: " + inLock);
        String content;
        String tickerText;
        boolean callAlert = false;
        // Set only for event 7, and only when the keyguard is locked at this moment.
        // postNotification then uses a full-screen intent instead of a content intent.
        boolean alwaysShownInLock = false;
        switch (info.alarmEvent) {
            case 2: { //移动侦测
                content = context.getString(R.string.DM_Device_Motion_Push);
                tickerText = content + " (" + info.alarmTime + ")";
                break;
            }
            case 7: { //呼叫
                content = context.getString(R.string.key_call);
                callAlert = true;
                alwaysShownInLock = inLock;
                tickerText = content + " (" + info.alarmTime + ")";
                break;
            }
            case 18: { //接听
                content = context.getString(R.string.key_call_answered);
                tickerText = content + " (" + info.alarmTime + ")";
                break;
            }
            default:
                return;
        }

        Intent intent = new Intent(context, activity);
        intent.putExtra("flag", back);
        intent.putExtra("intent_in_lock", inLock);
        intent.putExtra("intent_alarm_message_info", info);
        postNotification(context, intent, content, title, tickerText, alwaysShownInLock, callAlert);

    }

    /**
     * Starts at most one call per message. Nothing happens when that device is already playing,
     * when no listed device has the message's cameraId, or when a call is already in progress.
     */
    private static void checkDeviceCall(Context context, AlarmMessageInfo info) {
        Logger.debug("checkDevice");
        String device_uuid = info.devUmid;
        String device_umid = info.cameraId;
        //如果当前正在播放该设备
        if (DeviceState.curIsPlaying &&
                DeviceState.curDeviceGid.equals(device_uuid) && DeviceState.curDeviceUmid.equals(device_umid)) {
            return ;
        }

        //在当前的设备列表中匹配设备
        for (Device it : DeviceManager.devices) {
            Logger.debug ("DeviceManager.deviceList = " + DeviceManager.devices.size());
            // Devices are matched on cameraId alone; devUmid only takes part in the playing check
            // above. The break stops at the first match.
            if (it.getDeviceId().equals(device_umid)) {
                Logger.debug("start call");
                if (isCalling) {
                    Logger.debug("process calling...");
                    return;
                }
                isCalling = true;
                // wakeUpScreen reports whether the screen was already on. If it was off, the start
                // is deferred through ThreadUtils.runDelayed with 2, after the wake-up has been
                // requested.
                boolean isScreenOn = wakeUpScreen();
                if (isScreenOn) {
                    startCallActivity(context, info);
                } else {
                    Logger.debug("call wait");
                    ThreadUtils.runDelayed(2, () -> {
                        startCallActivity(context, info);
                    });
                }
                break;
            }
        }
    }

    /**
     * When the device list is null or empty, it is refreshed first, and the check runs only from
     * the refresh's onSuccess. This callback adds nothing for failure.
     */
    public static void handleCallInPush(Context context, AlarmMessageInfo info) {

        Logger.debug("handCallInPush");
        Logger.debug("device list = " + (DeviceManager.devices != null
                ? DeviceManager.devices.size() : "null"));
        //当当前的设备列表为null或者设备列表为空时，尝试刷新设备列表
        if (DeviceManager.devices == null ||
                DeviceManager.devices.size() < 1) {
            DeviceManager.getInstance().refreshDeviceList(context, new DialogTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    super.onSuccess(object);
                    checkDeviceCall(context, info);
                }
            });
            return;
        }

        checkDeviceCall(context, info);

    }

    /**
     * Sets DeviceState.callPending on both paths. When the screen is locked and the app is in the
     * background, the call becomes a notification. Otherwise the activity starts in a new task,
     * which Android requires when starting from a non-Activity context.
     */
    private static void startCallActivity(Context context, AlarmMessageInfo info) {
        DeviceState.callPending = true;
        boolean appIsStart = BellApplication.getInstance().getActivityCount() > 0;
        Class activity = appIsStart ? CallinActivity.class : LoadingActivity.class;

        if (LockScreenUtils.isScreenLocked() && BellApplication.isBackground())//锁屏情况
        {
            showAlarmNotification(context, info);
        } else {
            Intent intent = new Intent(context, activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", BellApplication.isBackground());
            intent.putExtra("intent_alarm_message_info", info);
            context.startActivity(intent);

        }
        // Clearing here lets the next matching push start a call, whichever branch was taken.
        isCalling = false;
    }

    public static void dispatchAlarmMessage(AlarmMessageInfo info) {
        switch (info.alarmEvent) {
            case 2: //移动侦测
                Logger.debug("\u79fb\u52a8\u4fa6\u6d4b");
                showAlarmNotification(BellApplication.getInstance(), info);
                break;
            case 7: //呼叫
                Logger.debug("\u547c\u53eb");
                // Event 7 posts no notification here; the call path runs through whatever EventBus
                // subscribers receive the message.
                EventBus.getDefault().post(info);
                break;
            case 18: //接听
                // Sends devUmid under the extra umid, then notifies only under the same
                // locked-and-background condition that startCallActivity uses.
                Intent intent = new Intent("Ring Alert Accepted");
                intent.putExtra("umid", info.devUmid);
                BellApplication.getInstance().sendBroadcast(intent);
                if (LockScreenUtils.isScreenLocked() && BellApplication.isBackground()) {
                    showAlarmNotification(BellApplication.getInstance(), info);
                }
                break;
            default:
                break;
        }
    }

    public static void cancelAllNotifications(Context context) {
        Logger.debug("CancelAllNotify");
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.error("notifyManager is null!");
            return;
        }
        notifyManager.cancelAll();
    }

    /**
     * Parameter roles differ from their names: text becomes the title, tickerText the body, and
     * content names the channel, so each distinct message text gets its own channel. Re-creating
     * an existing channel keeps the sound and importance it was first given, so those are fixed by
     * the first post for that text.
     */
    private static void postNotification(Context context, Intent intent, String content, String text,
                                         String tickerText, boolean alwaysShowInLock, boolean isCall) {
        notificationId++;
        int requestId = notificationId;
        // setFlags replaces any flags already on the intent. Opening the notification clears the
        // existing task before starting the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.error("notifyManager is null!");
            return;
        }
        String channelId = content + "_channel";
        Uri soundUri;
        // A call plays the bundled call sound through an android.resource URI; other events use
        // the default notification sound.
        if (isCall) {
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + R.raw.call);
        } else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        // Channels exist only from API 26. Below that, NotificationCompat ignores channelId, and
        // the builder's own sound and defaults apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, content, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            // A call shows in full on the lock screen.
            notificationChannel.setLockscreenVisibility(isCall ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
            notificationChannel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
            notifyManager.createNotificationChannel(notificationChannel);

        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ico_logo)
                .setContentTitle(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(soundUri)
                .setContentText(tickerText);
        // A call on a locked screen gets a full-screen intent and the call category so it can open
        // over the lock screen. Every other notification opens its activity only on tap.
        if (alwaysShowInLock) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setCategory(Notification.CATEGORY_CALL);
            builder.setFullScreenIntent(pendingIntent, true);
        } else {
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();
        notifyManager.notify(notificationId, notification);
    }

    /**
     * Returns whether the screen was on before this call; a missing PowerManager counts as on, so
     * the call starts at once. When the screen is off, a bright wake lock with
     * ACQUIRE_CAUSES_WAKEUP turns it on as the lock is acquired, and the lock is released right
     * away.
     */
    private static boolean wakeUpScreen() {
        Logger.debug("wakeUpScreen");
        PowerManager pw = (PowerManager) BellApplication.getInstance()
                .getSystemService(Context.POWER_SERVICE);
        if (pw == null) {
            return true;
        }
        boolean isScreenOn = pw.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pw.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "call:bright");
            wl.acquire(8000);
            wl.release();
        }
        return isScreenOn;
    }
}
