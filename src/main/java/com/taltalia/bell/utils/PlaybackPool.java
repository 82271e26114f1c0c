/*
 * Keeps one process-wide cached thread pool, shared here by FileScanner, HttpDownloader,
 * ImageLoader and AppVersionManager.
 */
package com.taltalia.bell.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description:播放和设备命令共用的线程池; unlike SingleThreadExecutor it runs its tasks side by side,
 * because the preview's poll loop stays on one of its threads.
 */
public class PlaybackPool {

    private static PlaybackPool instance = new PlaybackPool();

    private ExecutorService executor;

    private PlaybackPool() {
        // A cached pool starts a new thread whenever none is idle and reuses idle ones, so one
        // long task does not delay the rest; the pool is never shut down.
        executor = Executors.newCachedThreadPool();
    }

    public static PlaybackPool getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
