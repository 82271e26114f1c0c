/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Opens the app's settings page, so the user can grant what was refused; the comeback action runs
 * when the user comes back.
 */
public class Setting {
    /** Runs when the user comes back from the settings page. */
    public interface Action {
        void onAction();
    }

    private final Context context;
    private Action action;

    Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action action) {
        this.action = action;
        return this;
    }

    public void start() {
        PermissionActivity.openSettings(context, action);
    }
}
