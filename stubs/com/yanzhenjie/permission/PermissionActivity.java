/*
 * Stand-in for the AndPermission library (not its code), under the names the app calls;
 * the requests are made with Android's own permission API through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that asks the system for permissions, or opens the app's settings page,
 * and reports the answer.
 */
public class PermissionActivity extends Activity {

    interface Result {
        void onResult(List<String> granted, List<String> denied);
    }

    private static Result pendingResult;
    private static Setting.Action pendingComeback;

    static void request(Context context, String[] permissions, Result result) {
        pendingResult = result;
        context.startActivity(new Intent(context, PermissionActivity.class).putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static void openSettings(Context context, Setting.Action comeback) {
        pendingComeback = comeback;
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions != null) {
            requestPermissions(permissions, 1);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        Result result = pendingResult;
        pendingResult = null;
        finish();
        if (result != null) {
            result.onResult(granted, denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Setting.Action comeback = pendingComeback;
        pendingComeback = null;
        finish();
        if (comeback != null) {
            comeback.onAction();
        }
    }
}
