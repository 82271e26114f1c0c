/*
 * Asks one shared ClickThrottle whether a click should be filtered, holding the class lock so that
 * callers on different threads take turns.
 */
package com.taltalia.bell.utils;

public class FastClickUtils {

    private static final ClickThrottle throttle = new ClickThrottle(500);

    public static synchronized boolean isFastClick() {
        return throttle.shouldFilter();
    }
}
