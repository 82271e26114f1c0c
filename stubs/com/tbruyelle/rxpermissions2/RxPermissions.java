/*
 * Stand-in for the RxPermissions library (not its code), written from the app's calls: the
 * request goes through Android's permission API (by way of the AndPermission stand-in's screen),
 * and each permission's answer comes out of an Observable.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;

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
            a_2<List<String>> done = list -> {
                for (String p : permissions) {
                    emitter.onNext(new Permission(p, isGranted(p), activity.shouldShowRequestPermissionRationale(p)));
                }
                emitter.onComplete();
            };
            b_2.a(activity).a().a(permissions).a(done).b(done).start();
        });
    }
}
