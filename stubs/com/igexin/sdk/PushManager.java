/*
 * Stand-in for the Getui push SDK (not Getui's code), written from the app's calls. initialize
 * gives this install a client id and hands it, with the online state, to the app's registered
 * intent service; deliver hands it a pass-through message, as Getui's servers would. Feedback
 * receipts are kept.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private String clientId;
    private Class<?> intentService;
    private int nextTask = 1;
    /** "taskId/messageId/actionId" of each feedback sent. */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public String getVersion(Context context) {
        // A fixed string here, not the SDK's version.
        return "stand-in";
    }

    /**
     * Only makes a random client id; the pushService class is ignored and nothing connects, unlike
     * Getui, which starts that service and registers with its servers.
     */
    public synchronized void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * The app's GTIntentService hears the client id and that the connection is online.
     */
    public synchronized void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
        if (clientId != null) {
            context.startService(intent(context, GTIntentService.ACTION_CLIENT_ID).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
            context.startService(intent(context, GTIntentService.ACTION_ONLINE).putExtra(GTIntentService.EXTRA_ONLINE, true));
        }
    }

    /** Null until initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * Only recorded in feedback here; Getui sends the receipt to its servers.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    /**
     * A pass-through message from the push server; false when no intent service is registered.
     */
    public synchronized boolean deliver(Context context, byte[] payload) {
        if (intentService == null || clientId == null) {
            return false;
        }
        int task = nextTask++;
        context.startService(intent(context, GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task" + task)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg" + task)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    private Intent intent(Context context, String action) {
        return new Intent(context, intentService).setAction(action);
    }
}
