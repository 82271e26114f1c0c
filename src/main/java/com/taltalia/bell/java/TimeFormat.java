/*
 * Formats a count of seconds as a clock-style string.
 */
package com.taltalia.bell.java;

import java.util.Locale;

public class TimeFormat {

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatSeconds(int seconds) {
        // For 3725 seconds, h=1, m=2 and s=5, giving "01:02:05". For 125 seconds the result is
        // "02:05". Locale.US keeps the digits in ASCII.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
