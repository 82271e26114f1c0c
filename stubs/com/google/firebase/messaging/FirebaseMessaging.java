/*
 * Stand-in for Firebase Cloud Messaging (not Google's code), written from the app's calls. Turning
 * auto-init on gives this install a token and hands it to the app's messaging service (the one
 * the manifest registers for com.google.firebase.MESSAGING_EVENT); deliver hands that service a
 * data message, as Google's servers would.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /**
     * Starts false here, whereas in Google's library auto-init defaults to true unless the
     * manifest's firebase_messaging_auto_init_enabled meta-data turns it off.
     */
    private boolean autoInit;
    private String token;
    private int nextMessage = 1;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized boolean isAutoInitEnabled() {
        return autoInit;
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
        if (enabled && token == null) {
            token = UUID.randomUUID().toString();
            send(new Intent().putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
        }
    }

    /** Null until auto-init has given one. */
    public synchronized String getToken() {
        // Google's getToken returns a Task<String> that creates a token when there is none,
        // whereas this stub hands back the stored token or null at once.
        return token;
    }

    /** A data message from the push server; false when there is no token or no service. */
    public synchronized boolean deliver(Map<String, String> data) {
        if (token == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return send(new Intent().putExtra(FirebaseMessagingService.EXTRA_MESSAGE_ID, "m" + nextMessage++)
                .putExtra(FirebaseMessagingService.EXTRA_DATA, bundle));
    }

    private boolean send(Intent intent) {
        // The running app, which a real install reaches through its FirebaseInitProvider.
        Context appContext = ActivityThread.currentApplication();
        if (appContext == null) {
            return false;
        }
        intent.setAction(FirebaseMessagingService.ACTION).setPackage(appContext.getPackageName());
        List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        intent.setClassName(appContext, services.get(0).serviceInfo.name);
        appContext.startService(intent);
        return true;
    }
}
