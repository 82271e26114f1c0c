/*
 * Stand-in for the AndPermission library (not its code), under the short names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.Manifest;

/** Permission groups: a storage, b camera. */
public final class d_2 {
    public static final String[] a = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] b = {Manifest.permission.CAMERA};
}
