/*
 * Stand-in for a Getui push SDK message class (not Getui's code), with the getters the app calls.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
