/*
 * Stand-in for the Getui push SDK's intent service (not Getui's code): it turns the intents that
 * com.igexin.sdk.PushManager sends into the callbacks the app's subclass overrides.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
    static final String ACTION_ONLINE = "com.igexin.sdk.ONLINE";
    static final String ACTION_MESSAGE = "com.igexin.sdk.MESSAGE";
    static final String EXTRA_CLIENT_ID = "cid";
    static final String EXTRA_ONLINE = "online";
    static final String EXTRA_TASK_ID = "taskid";
    static final String EXTRA_MESSAGE_ID = "messageid";
    static final String EXTRA_PAYLOAD = "payload";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // Only the client id, the online state and pass-through messages are dispatched here;
            // unlike Getui's service, the command-result, notification-arrived and
            // notification-clicked callbacks are never called.
            switch (intent.getAction()) {
                case ACTION_CLIENT_ID:
                    onReceiveServicePid(this, Process.myPid());
                    onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
                    break;
                case ACTION_ONLINE:
                    onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
                    break;
                case ACTION_MESSAGE:
                    onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), intent.getStringExtra(EXTRA_TASK_ID),
                            intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_CLIENT_ID),
                            intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
