/*
 * Stand-in for the AndPermission library (not its code), under the short names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Opens the app's settings page, so the user can grant what was refused; the action a_2 runs when
 * the user comes back.
 */
public class g {
    /** Runs when the user comes back from the settings page. */
    public interface a_2 {
        void a();
    }

    private final Context context;
    private a_2 action;

    g(Context context) {
        this.context = context;
    }

    public g a(a_2 action) {
        this.action = action;
        return this;
    }

    public void start() {
        PermissionActivity.openSettings(context, action);
    }
}
