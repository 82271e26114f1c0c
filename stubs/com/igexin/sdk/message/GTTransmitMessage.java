/*
 * Stand-in for a Getui push SDK message class (not Getui's code), with the getters the app calls.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String pkgName, taskId, messageId, clientId;
    private final byte[] payload;

    public GTTransmitMessage(String pkgName, String taskId, String messageId, String clientId, byte[] payload) {
        this.pkgName = pkgName;
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getAppid() {
        // Gives the package name here; Getui gives the app's Getui app id.
        return pkgName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
