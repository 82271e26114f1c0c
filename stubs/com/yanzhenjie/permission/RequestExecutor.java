/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

/** Goes on with a request after its rationale, or drops it. */
public interface RequestExecutor {
    void execute();

    void cancel();
}
