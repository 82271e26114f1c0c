/*
 * Stand-in for the Getui push SDK's service (not Getui's code). The real one keeps the push
 * connection in its own process; this one only runs, as the app's subclass expects.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
