/*
 * Filters out repeated clicks by comparing each call's time with the previous one.
 */
package com.taltalia.bell.utils;

/**
 * Drops clicks that come within a given time of the last one.
 */
public class ClickThrottle {

    private final long intervalMs;
    private long lastTime;

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * True when this call comes within the interval of the previous one; either way the time of
     * this call is kept.
     */
    public boolean shouldFilter() {
        long now = System.currentTimeMillis();
        // lastTime starts at 0, so the first call is never filtered. With a 500 ms interval, calls
        // at 0, 300 and 600 ms drop the last two, because each dropped call still moves lastTime
        // forward.
        boolean filter = now - lastTime < intervalMs;
        lastTime = now;
        return filter;
    }
}
