/*
 * Puts two permission libraries behind one callback interface. requestPermissions uses
 * AndPermission and requestPermissionsRx uses RxPermissions, and both report through onGranted,
 * onFailure or onNeverAskAgain on a PermissionListener. ContextPermissionListener supplies default
 * failure handling: a toast plus a shared dialog whose Settings button opens either the app's
 * system details page or AndPermission's settings screen, chosen by manufacturer. A static dialog
 * reference and a singleton RationaleListener stop repeated requests from stacking dialogs.
 */
package com.taltalia.bell.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.qvis.iaccess.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：请求权限(声音、照相、储存)
 */
public class PermissionUtils {


    /**
     * Read once when the class loads and lowercased, so the substring test in
     * openSettingsOrRequest ignores case.
     */
    private final static String manufacturer = (Build.MANUFACTURER).toLowerCase();
    /**
     * Shared by all showPermissionDialog calls. Holding the last dialog lets a call made while it
     * is still showing return without opening a second one.
     */
    private static AlertDialog permissionDialog;

    /**
     * 请 求 储 存 权 限
     */
    public static void requestStoragePermission(Context context, PermissionListener listener) {
        PermissionUtils.requestPermissions(context, listener, com.yanzhenjie.permission.Permission.Group.STORAGE);
    }

    /**
     * 请 求 录 音 权 限 - RxPermissions
     */
    public static void requestAudioPermissionWithRx(Activity context, final PermissionListener listener) {
        RxPermissions rxPermissions = new RxPermissions(context);
        requestPermissionsRx(listener, rxPermissions, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestLocationPermission(Context context, PermissionListener listener) {
        PermissionUtils.requestPermissions(context, listener, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /**
     * 请 求 照 相 权 限
     */
    public static void requestCameraPermission(Context context, PermissionListener listener) {
        // When LockScreenUtils says to skip, onGranted runs synchronously and no system prompt
        // appears.
        if (LockScreenUtils.shouldSkipPermissionCheck()) {
            listener.onGranted();
            return;
        }
        PermissionUtils.requestPermissions(context, listener, com.yanzhenjie.permission.Permission.Group.CAMERA);
    }

    /**
     * 请 求 录 音 权 限
     */
    public static void requestAudioPermission(Activity context, PermissionListener listener) {
        PermissionUtils.requestPermissions(context, listener, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * 请 求 权 限
     */
    public static void requestPermissions(Context context, final PermissionListener listener, String... permissions) {
        // A null context, or null or empty permissions, returns silently without calling the
        // listener at all.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        Logger.info("start requestPermission");
        final Context context_temp = context;
        AndPermission.with(context).runtime().permission(permissions)
                .rationale(RationaleListener.getInstance()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                Logger.info("onRequestPermissionSuccess");
                listener.onGranted();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Separates a permanent denial from a plain refusal, so callers can send the user
                // to settings only when asking again cannot work.
                if (AndPermission.hasAlwaysDeniedPermission(context_temp, permissions)) {
                    Logger.info("onRequestPermissionFailureWithNeverAskAgain");
                    listener.onNeverAskAgain(permissions);
                } else {
                    Logger.info("onRequestPermissionFailure");
                    listener.onFailure(permissions);
                }
            }
        }).start();
    }

    /**
     * 请 求 权 限 （RxPermissions）
     */
    public static void requestPermissionsRx(final PermissionListener listener, RxPermissions rxPermissions, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Already-granted permissions are dropped. If nothing remains, onGranted runs at once with
        // no prompt; for example, asking for camera and audio with camera already granted prompts
        // only for audio.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.isEmpty()) {
            listener.onGranted();
        } else {
            String[] permissionsArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            // requestEach emits one result per requested name. buffer uses the original count, so
            // if fewer names were requested, the shorter list is emitted when the stream
            // completes.
            rxPermissions.requestEach(permissionsArray)
                    .buffer(permissions.length)
                    .subscribe(new Observer<List<Permission>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<Permission> permissions) {
                            // The first denied entry chooses the callback, and the return ends the
                            // handler. The listener therefore gets one failure call with a
                            // one-element list even when several were denied, and gets onGranted
                            // only when none were denied.
                            for (Permission permission : permissions) {
                                if (!permission.granted) {
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        // Denied permission without ask never again
                                        Logger.info("Request permissions failure");
                                        List<String> permissionsDenied = Arrays.asList(permission.name);
                                        listener.onFailure(permissionsDenied);
                                    } else {
                                        // Denied permission with ask never again
                                        // Need to go to the settings
                                        Logger.info("Request permissions failure with ask never again");
                                        List<String> permissionsDenied = Arrays.asList(permission.name);
                                        listener.onNeverAskAgain(permissionsDenied);

                                    }
                                    return;
                                }
                            }
                            Logger.info("Request permissions success");
                            listener.onGranted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; no listener method runs.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Rationale Listener
     */
    public static final class RationaleListener implements Rationale<List<String>> {

        /**
         * The holder idiom creates INSTANCE on the first getInstance call, with the JVM's class
         * initialization guarding against two threads creating it.
         */
        private static final class Holder {
            private static final RationaleListener INSTANCE = new RationaleListener();
        }

        private AlertDialog dialog;

        private RationaleListener() {

        }

        public static RationaleListener getInstance() {
            return Holder.INSTANCE;
        }


        /**
         * The dialog cannot be cancelled, so the user must choose. Continue resumes the pending
         * request through execute, and Cancel abandons it through cancel.
         */
        @Override
        public void showRationale(final Context context, List<String> permissions, final RequestExecutor executor) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(R.string.permission_title_permission_rationale);
            builder.setMessage(R.string.permission_message_permission_rationale);
            builder.setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executor.execute();
                }
            });
            builder.setNegativeButton(R.string.CL_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executor.cancel();
                }
            });
            dialog = builder.show();
        }
    }

    /**
     *  回 调 的 监 听
     */
    public interface PermissionListener {


        void onGranted();

        void onFailure(List<String> permissions);

        void onNeverAskAgain(List<String> permissions);

    }

    /**
     * Subclasses implement only onGranted. Both failure paths show a toast and then the shared
     * settings dialog with a null settings callback.
     */
    public static abstract class ContextPermissionListener implements PermissionListener {

        private Context context;

        public ContextPermissionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onFailure(List<String> permissions) {
            ToastUtil.show(context.getString(R.string.permission_request_failure));
            showPermissionDialog(context,null);

        }

        @Override
        public void onNeverAskAgain(List<String> permissions) {
            ToastUtil.show(context.getString(R.string.permission_intent_setting));
            showPermissionDialog(context,null);

        }
    }

    /**
     * 显示权限设置Dialog
     * @param permissionListener
     */
    public static AlertDialog showPermissionSettingDialog(Context context, Setting.Action permissionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.permission_title_permission_failed);
        builder.setMessage(R.string.permission_message_permission_failed);
        //setting
        builder.setPositiveButton(R.string.TB_Setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettingsOrRequest(context,permissionListener);
            }
        });
        return builder.show();
    }

    /**
     * 显示权限Dialog
     * @param permissionListener
     */
    public static void showPermissionDialog(Context context,Setting.Action permissionListener) {
        if (permissionDialog!=null && permissionDialog.isShowing()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_title_permission_failed);
        builder.setMessage(R.string.permission_message_permission_failed);
        //setting
        builder.setPositiveButton(R.string.TB_Setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettingsOrRequest(context,permissionListener);
            }
        });
        builder.setNegativeButton(R.string.CL_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The dialog is stored before it is shown, so the isShowing check above sees it on the
        // next call.
        permissionDialog=builder.create();

        permissionDialog.show();

    }

    /**
     * For the manufacturer matched here, it opens the app's system details page and action is not
     * used. Otherwise it opens AndPermission's settings screen and registers action to run when
     * the user comes back.
     */
    private static void openSettingsOrRequest(Context context,Setting.Action action){
        if (manufacturer.contains("xiaomi")){
            //跳转到应用权限界面
            openAppSettings(context);
        }else {
            Setting request = AndPermission.with(context).runtime().setting();
            request.onComeback(action);
            request.start();
        }
    }

    /**
     * 跳转到app的权限页面
     *
     * @param context 上下文
     */
    private static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK allows the settings screen to start when context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
