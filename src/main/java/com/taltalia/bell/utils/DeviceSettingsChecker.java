/*
 * Compares two firmware version strings as whole integers.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taltalia.bell.entity.Device;

public class DeviceSettingsChecker {

    /**
     * True when both firmware versions are known and the latest is numerically greater, as
     * DeviceUpgradeActivity decides whether to upgrade.
     */
    public static boolean hasNewVersion(Context context, Device device, String current, String latest) {
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(latest)) {
            return false;
        }
        try {
            // trim() allows surrounding spaces. "15" against "12" gives true, while text such as
            // "1.2" fails to parse, is logged, and counts as no new version.
            return Integer.parseInt(latest.trim()) > Integer.parseInt(current.trim());
        } catch (NumberFormatException e) {
            Logger.warn("version: " + current + " / " + latest);
            return false;
        }
    }
}
