/*
 * Holds the app name in a static field. It reads null until setAppName is called.
 */
package com.taltalia.bell.utils;

/**
 * The app's display name, set once at start-up.
 */
public class AppInfo {

    private static String appName;

    public static void setAppName(String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }
}
