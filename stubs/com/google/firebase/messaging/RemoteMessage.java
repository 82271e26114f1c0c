/*
 * Stand-in for Firebase Cloud Messaging's message (not Google's code): a data message.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Data messages carry no notification part. */
    public Notification getNotification() {
        // Always null here; Firebase returns the notification part when a message has one.
        return null;
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }
}
