/*
 * Writes to logcat under the single tag "Bell". A static flag gates the debug and info levels.
 */
package com.taltalia.bell.utils;

import android.util.Log;

/**
 * 日志工具: debug and info lines are written only while debug output is on; warnings and errors
 * always.
 */
public class Logger {

    private static final String TAG = "Bell";
    /**
     * Starts on; setDebugEnabled changes it for the whole process.
     */
    private static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            // String.valueOf turns a null message into the text "null", so a null never reaches
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
