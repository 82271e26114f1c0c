/*
 * Stand-in for Firebase Cloud Messaging's service (not Google's code): it turns the intents that
 * com.google.firebase.messaging.FirebaseMessaging sends into the callbacks the app overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls onNewToken or onMessageReceived straight from onStartCommand, so on the main thread,
 * unlike Firebase's service, which runs them on a background thread.
 */
public class FirebaseMessagingService extends Service {
    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_MESSAGE_ID = "message_id";
    static final String EXTRA_DATA = "data";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                Map<String, String> data = new HashMap<>();
                Bundle bundle = intent.getBundleExtra(EXTRA_DATA);
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        data.put(key, bundle.getString(key));
                    }
                }
                onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), data));
            }
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception e) {
    }
}
