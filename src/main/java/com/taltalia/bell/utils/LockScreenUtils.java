/*
 * Static checks on keyguard and screen state, the public Pictures folder and the platform level.
 * They reach system services through the application instance, so none of them needs a Context.
 */
package com.taltalia.bell.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import com.taltalia.bell.app.BellApplication;

import java.io.File;

/**
 * Lock-screen state, and what the platform version allows.
 */
public class LockScreenUtils {

    public static boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) BellApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * Locked, or the screen is off.
     */
    public static boolean isScreenLocked() {
        PowerManager pm = (PowerManager) BellApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // isInteractive is false while the screen is off, so an off screen counts as locked even
        // when no keyguard is set.
        return isKeyguardLocked() || (pm != null && !pm.isInteractive());
    }

    /**
     * Saving to the gallery: offered where the app may write the shared Pictures folder itself.
     */
    public static boolean isSupported() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if it is missing, and gives true only when the folder exists
        // and can be written.
        return (pictures.isDirectory() || pictures.mkdirs()) && pictures.canWrite();
    }

    /**
     * Before Android 6 permissions are granted at install, so there is nothing to ask.
     */
    public static boolean shouldSkipPermissionCheck() {
        // SDK_INT below 23, the level of Android 6.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
