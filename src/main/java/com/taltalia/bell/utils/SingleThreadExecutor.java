/*
 * A single-thread executor shared by the whole process and created when the class loads. Tasks
 * submitted through getExecutor run one at a time, in order, on the same worker thread.
 */
package com.taltalia.bell.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description:单例的线程池
 */

public class SingleThreadExecutor {

    /**
     * 单例
     */
    private static SingleThreadExecutor instance = new SingleThreadExecutor();

    /**
     * 线程池
     */
    private ExecutorService executor;

    private SingleThreadExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleThreadExecutor getInstance() {
        return instance;
    }

    /**
     * Returns the shared service itself, so shutting it down stops it for every caller.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

}
