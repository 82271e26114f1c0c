/*
 * Subclass of the Getui SDK push service that adds debug logging around bind, create, destroy and
 * start. Every call passes through to the superclass, so service behaviour stays the SDK's own.
 */
package com.taltalia.bell.push.getui;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;
import com.taltalia.bell.utils.Logger;

public class GetuiPushService extends PushService {
    /**
     * The fully qualified class name, used as a prefix in the create and start log lines.
     */
    public static final String serviceName = GetuiPushService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("onBind -------");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(serviceName + " call -> onCreate -------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy -------");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(serviceName + " call -> onStartCommand -------");

        // Returns the superclass start mode, so restart behaviour after the process is killed is
        // decided by the SDK.
        return super.onStartCommand(intent, flags, startId);
    }
}
