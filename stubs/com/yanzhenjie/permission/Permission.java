/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {
    /** Permission groups. */
    public static final class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
    }
}
