/*
 * Posts work through one Handler on the main looper.
 */
package com.taltalia.bell.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, at once or after a number of seconds.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface MainThreadTask {
        void run();
    }

    public static void runDelayed(int seconds, Runnable task) {
        // Multiplying by a long avoids int overflow: 3 gives 3000 ms.
        mainHandler.postDelayed(task, seconds * 1000L);
    }

    public static void runOnMainThread(MainThreadTask task) {
        // Always posts, even from the main thread, so the task runs after the current work instead
        // of inline.
        mainHandler.post(task::run);
    }
}
