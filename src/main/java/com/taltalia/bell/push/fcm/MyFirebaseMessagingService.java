/*
 * Receives Firebase Cloud Messaging messages and token refreshes. For each message it logs the
 * contents and copies AlarmEvent, DevUmid, DevChNo, AlarmTime and CameraId from the data map into
 * an AlarmMessageInfo. It passes that info to CallInNotifier.dispatchAlarmMessage unless parsing
 * failed. A new token is reported to AlarmPushManager only when AppConfig.pushMode selects FCM.
 */
package com.taltalia.bell.push.fcm;

import android.util.Log;

import app.config.AppConfig;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltalia.bell.push.CallInNotifier;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.Logger;

import app.alarm.push.AlarmPushManager;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("MFMS", "收到推送 Message ID: " + remoteMessage.getMessageId());
        if (remoteMessage.getData().size() > 0) {
            Log.d("MFMS", "收到推送 Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("MFMS", "收到通知 Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        AlarmMessageInfo pushInfo = new AlarmMessageInfo();
        Map<String, String> messageInfo = remoteMessage.getData();
        Set<String> keys = messageInfo.keySet();
        for (String key : keys) {
            Logger.warn(key + " = " + messageInfo.get(key));
        }
        try {
            // parseInt throws NumberFormatException when the key is absent (null) or not numeric,
            // for example "AlarmEvent" = "abc". The catch below handles it. String fields may stay
            // null without an error.
            pushInfo.alarmEvent = Integer.parseInt(messageInfo.get("AlarmEvent"));
            pushInfo.devUmid = messageInfo.get("DevUmid");
            pushInfo.devChNo = Integer.parseInt(messageInfo.get("DevChNo"));
            pushInfo.alarmTime = messageInfo.get("AlarmTime");
            pushInfo.cameraId = messageInfo.get("CameraId");
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a parse failure, so a message lacking a numeric AlarmEvent or DevChNo is
            // dropped. Image, name and alarm id fields are never filled from FCM data.
            pushInfo = null;
        }

        if (pushInfo == null) {
            return;
        }

        CallInNotifier.dispatchAlarmMessage(pushInfo);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.i("MFMS", "onNewToken: " + s);
        int pushMode = AppConfig.pushMode;
        // 1: FCM only, 10: FCM and Getui
        if (pushMode == 1 || pushMode == 10) {
            // Channel 1 identifies FCM here; GetuiIntentService reports its client id with 0.
            AlarmPushManager.getInstance().checkPushState(this, 1, s);
            AlarmPushManager.getInstance().setToken(1, s);
        }
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        Log.i("MFMS", "onSendError: " + msgId);
        e.printStackTrace();
    }
}
