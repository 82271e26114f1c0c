/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entry: with(context).runtime() is the runtime request; its permission(...) builds a request
 * and its setting() the settings page.
 */
public final class AndPermission {
    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    /**
     * True when any of the refused permissions may not be asked for again.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> denied) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String p : denied) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    public Runtime runtime() {
        return new Runtime();
    }

    public final class Runtime {
        public Request permission(String... permissions) {
            return new Request(permissions);
        }

        public Setting setting() {
            return new Setting(context);
        }
    }

    public final class Request {
        private final String[] permissions;
        private Rationale<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        private Request(String[] permissions) {
            this.permissions = permissions;
        }

        public Request rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request onGranted(Action<List<String>> onGranted) {
            granted = onGranted;
            return this;
        }

        public Request onDenied(Action<List<String>> onDenied) {
            denied = onDenied;
            return this;
        }

        public void start() {
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                report(Arrays.asList(permissions), new ArrayList<>());
                return;
            }
            if (rationale != null && context instanceof Activity && showRationale((Activity) context, missing)) {
                rationale.showRationale(context, missing, new RequestExecutor() {
                    @Override
                    public void execute() {
                        request(missing);
                    }

                    @Override
                    public void cancel() {
                        report(new ArrayList<>(), missing);
                    }
                });
            } else {
                request(missing);
            }
        }

        private void request(List<String> missing) {
            PermissionActivity.request(context, missing.toArray(new String[0]), this::report);
        }

        void report(List<String> grantedList, List<String> deniedList) {
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(grantedList);
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }

    private static boolean showRationale(Activity activity, List<String> permissions) {
        for (String p : permissions) {
            if (activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }
}
