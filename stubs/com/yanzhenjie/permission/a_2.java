/*
 * Stand-in for the AndPermission library (not its code), under the short names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

/** An action with a result: a(result). */
public interface a_2<T> {
    void a(T result);
}
