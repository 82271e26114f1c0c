/*
 * Copies AppConfig.debugEnabled once at class load, so later changes aren't seen, and holds a
 * shared String-to-Long map.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public class StateCache {
    public static boolean debugEnabled;
    public static Map<String, Long> lastCallTimes = new HashMap<>();

    static {
        debugEnabled = AppConfig.debugEnabled;
    }

}
