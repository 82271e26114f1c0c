/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.content.Context;

/** Explains a request before it is made again. */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
