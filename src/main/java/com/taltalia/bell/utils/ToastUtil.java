/*
 * Shows short toasts from any thread through the application context.
 */
package com.taltalia.bell.utils;

import android.widget.Toast;

import com.taltalia.bell.app.BellApplication;

/**
 * Short toasts through the application context, shown on the main thread.
 */
public class ToastUtil {

    public static void show(int resId) {
        // The string is looked up on the caller's thread before the toast is posted.
        show(BellApplication.getInstance().getString(resId));
    }

    public static void show(String text) {
        // Posting through ThreadUtils lets background threads call this; the application context
        // means no activity has to be open.
        ThreadUtils.runOnMainThread(() -> Toast.makeText(BellApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }
}
