/*
 * Stand-in for the AndPermission library (not its code), under the short names the app calls;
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
 * The entry: a(context).a() is the runtime request; its a(permissions...) builds a request and
 * its a() the settings page.
 */
public final class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /**
     * True when any of the refused permissions may not be asked for again.
     */
    public static boolean a(Context context, List<String> denied) {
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

    public Runtime a() {
        return new Runtime();
    }

    public final class Runtime {
        public Request a(String... permissions) {
            return new Request(permissions);
        }

        public g a() {
            return new g(context);
        }
    }

    public final class Request {
        private final String[] permissions;
        private e_2<List<String>> rationale;
        private a_2<List<String>> granted;
        private a_2<List<String>> denied;

        private Request(String[] permissions) {
            this.permissions = permissions;
        }

        public Request a(e_2<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request a(a_2<List<String>> onGranted) {
            granted = onGranted;
            return this;
        }

        public Request b(a_2<List<String>> onDenied) {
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
                rationale.a(context, missing, new f() {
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
                    granted.a(grantedList);
                }
            } else if (denied != null) {
                denied.a(deniedList);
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
