/*
 * Stand-in for the AndPermission library (not its code), under the short names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.content.Context;

/** Explains a request before it is made again: a(context, data, executor). */
public interface e_2<T> {
    void a(Context context, T data, f executor);
}
