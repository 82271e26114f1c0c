/*
 * Stand-in for the RxPermissions library (not its code), written from the app's calls: the
 * request goes through Android's permission API (by way of the AndPermission stand-in's screen),
 * and each permission's answer comes out of an Observable.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            Action<List<String>> done = list -> {
                for (String p : permissions) {
                    emitter.onNext(new Permission(p, isGranted(p), activity.shouldShowRequestPermissionRationale(p)));
                }
                emitter.onComplete();
            };
            AndPermission.with(activity).runtime().permission(permissions).onGranted(done).onDenied(done).start();
        });
    }
}
