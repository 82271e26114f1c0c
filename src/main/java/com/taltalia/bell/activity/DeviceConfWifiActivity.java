/*
 * Collects the Wi-Fi password for the SSID given in the launching intent and then takes one of two
 * paths, chosen by the "before" extra. From "DevConfigActivity" it adds a new device with
 * addDeviceFromSearch and then waits for that device to come online. From any other page it pushes
 * the Wi-Fi settings to the device whose GID came in the intent. The online wait runs a 150-second
 * countdown alongside a loop of 5-second checks made through OnlineWaitObserver and
 * OnlineQueryCallback. Those two classes read and write this activity's waiting, gid and
 * timerDisposable fields directly, so the three fields are shared state.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.TaskCallback;
import app.callback.dialog.DialogTaskCallback;
import app.config.DeviceModels;
import app.config.StateCache;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.utils.CountDownTimer;
import com.taltalia.bell.utils.PermissionHelper;
import com.taltalia.bell.utils.LayoutUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.ThreadUtils;
import com.taltalia.bell.widget.LoadingDialog;
import com.qvis.iaccess.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DeviceConfWifiActivity extends BaseActivity {
    /**
     * Holds the subscription of the pending 5-second check timer, set in
     * OnlineWaitObserver.onSubscribe; the countdown's onComplete disposes it so no further check
     * fires after the timeout.
     */
    Disposable timerDisposable;
    /**
     * True while the online countdown runs; OnlineQueryCallback drops any result that arrives
     * while this is false, which is what ends the recheck loop after a timeout or onDestroy.
     */
    boolean waiting;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.et_wifi_password)
    EditText etWifiPassword;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.bt_next)
    Button btNext;
    private CountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;
    private String ssid = null;
    private String password = null;
    /**
     * Package-private so OnlineWaitObserver can pass it to checkDeviceOnline; it starts as the
     * "GID" extra and is replaced by the id that addDeviceFromSearch returns on success.
     */
    String gid = null;
    private boolean passwordVisible = false;
    //判断从哪个配置界面过来
    private String beforePage = null;

    @Override
    public void initData() {
    }

    /**
     * Add path, reached only after onClick has shown the loading dialog; the outer failure only
     * releases and reports, while the outer success starts waitForOnline, whose own callbacks
     * navigate away.
     */
    private void startConfig() {
        DeviceManager.getInstance().addDeviceFromSearch(
                DeviceConfWifiActivity.this,
                PlayerManager.clientCore,
                ssid,
                password,
                new DialogTaskCallback() {
                    @Override
                    public void reset() {
                        super.reset();
                        dismissLoading();
                        // Releases what onClick requested through PermissionHelper, under the same
                        // Lollipop check, so request and release stay paired.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            PermissionHelper.getInstance().release(DeviceConfWifiActivity.this);
                        }
                        showShortToast(R.string.DM_Configuration_Fail);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        gid = String.valueOf(data);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            PermissionHelper.getInstance().release(DeviceConfWifiActivity.this);
                        }
                        // Inner success means the device was seen online and leads to
                        // AfterWifiConfigDeviceAddActivity with the new GID; inner reset is the
                        // countdown running out and leads back to DevConfigIntroduceActivity.
                        waitForOnline(new DialogTaskCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                dismissLoading();
                                showShortToast(R.string.DM_Configuration_Success);
                                Intent intent = new Intent(DeviceConfWifiActivity.this, AfterWifiConfigDeviceAddActivity.class);
                                intent.putExtra("GID", gid);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void reset() {
                                super.reset();
                                dismissLoading();
                                showLongToast(R.string.key_device_add_device_offline);
                                Intent intent = new Intent(DeviceConfWifiActivity.this, DevConfigIntroduceActivity.class);
                                // Sends the second entry of DeviceModels.deviceModels as
                                // "device_type".
                                intent.putExtra("device_type", DeviceModels.deviceModels[1]);
                                startActivity(intent);

                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // beforePage picks the path in onClick; ssid is shown and sent to the device, and gid is
        // used only on the reconfigure path.
        ssid = getIntent().getStringExtra("SSID");
        gid = getIntent().getStringExtra("GID");
        beforePage = getIntent().getStringExtra("before");
        Logger.info("to be configured wifiName = " + ssid);
        // Wraps the name in quotes, so an SSID of Home is shown as "Home".
        tvWifiName.setText("\"" + ssid + "\"");
        // Starts masked, which matches passwordVisible being false.
        etWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // In right-to-left layouts the password is aligned to the right edge.
        if (LayoutUtils.isRtl()) {
            etWifiPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void initListeners() {
    }

    @OnClick({R.id.iv_back, R.id.iv_cancel, R.id.iv_show_pwd, R.id.bt_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                // Opens the main tab screen without calling finish, so this activity stays in the
                // back stack.
                startActivity(new Intent(DeviceConfWifiActivity.this, MainTabActivity.class));
                break;
            case R.id.iv_show_pwd:
                togglePasswordVisibility();
                break;
            case R.id.bt_next:
                // Read at click time; an empty field gives an empty string, which is sent as-is.
                password = etWifiPassword.getText().toString();
                // Only the exact text "DevConfigActivity" selects the add path; any other value
                // reconfigures the existing device.
                if (beforePage.equals("DevConfigActivity")) {
                    showLoading();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // startConfig runs whatever the permission result is; value is only
                        // logged.
                        PermissionHelper.getInstance().request(DeviceConfWifiActivity.this, new PermissionHelper.PermissionResultListener() {
                            @Override
                            public void onResult(int value) {
                                Logger.debug("onResult: " + value);
                                startConfig();
                            }
                        });
                    } else {
                        startConfig();
                    }
                } else {
                    showProgressDialog();
                    // Selects the device by gid before configWifi, which is then given
                    // DeviceManager.currentDevice.
                    DeviceManager.getInstance().selectDevice(gid);
                    DeviceManager.getInstance().configWifi(
                            DeviceConfWifiActivity.this,
                            PlayerManager.clientCore,
                            ssid,
                            password,
                            DeviceManager.currentDevice,
                            new DialogTaskCallback() {
                                @Override
                                public void reset() {
                                    super.reset();
                                    dismissProgressDialog();
                                    showShortToast(R.string.DM_Configuration_Fail);
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    super.onSuccess(data);
                                    dismissProgressDialog();
                                    showShortToast(R.string.DM_Configuration_Success);
                                    Intent intent = new Intent(DeviceConfWifiActivity.this, ConfigActivity.class);
                                    // REORDER_TO_FRONT brings an existing ConfigActivity in the
                                    // task to the front instead of stacking a new one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Clearing waiting makes OnlineQueryCallback ignore any check still in flight, so no recheck
     * is scheduled after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        waiting = false;
        dismissLoading();
    }


    /**
     * Setting the field to null lets the next showLoading build a new dialog; a second call does
     * nothing.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_config_wifi;
    }

    /**
     * Reuses one dialog. It is not cancelable, so it stays until dismissLoading dismisses it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // Enables the message line that the countdown's onTick fills in.
            loadingDialog.setShowMessage(true);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    // Counts down 150 seconds for the device to come online; online polling starts after a delay
    private void waitForOnline(final TaskCallback callback) {
        // Set before anything is scheduled, so the first online result is not dropped.
        waiting = true;
        // Stops an earlier countdown so two timers never run at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer();
        countDownTimer.setSeconds(150);
        countDownTimer.setListener(new CountDownTimer.TickListener() {
            @Override
            public void onTick(int second) {
                // Updates the text only while the dialog is visible; the tick value is appended to
                // the waiting message.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(getString(R.string.key_device_add_wait_device_online) + second);
                }

            }

            @Override
            public void onComplete() {
                // Clears waiting before calling reset so that a late online result cannot also
                // call onSuccess; disposing stops the next scheduled check.
                waiting = false;
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                callback.reset();
            }
        });
        countDownTimer.start();

        // The first check is scheduled after this delay, and scheduleOnlineCheck adds its own 5
        // seconds on top.
        ThreadUtils.runDelayed(25, new Runnable() {
            @Override
            public void run() {
                scheduleOnlineCheck(new DialogTaskCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        // Cancelling the countdown keeps onComplete from firing reset after
                        // success has already been reported.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Stores the current time under the new device's gid in
                        // StateCache.lastCallTimes before the success callback runs.
                        StateCache.lastCallTimes.put(gid, System.currentTimeMillis());
                        callback.onSuccess(null);
                    }
                });
            }
        });
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            etWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.btn_show_password_big);
        } else {
            passwordVisible = true;
            etWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.btn_show_password_big_selected);
        }
        // Moves the cursor back to the end of the text after the transformation method changes.
        etWifiPassword.setSelection(etWifiPassword.getText().length());
    }

    // Queries the device's online state after 5 seconds
    void scheduleOnlineCheck(final TaskCallback callback) {
        // Each call makes one timer; OnlineWaitObserver queries the device, and
        // OnlineQueryCallback calls this method again on a false result, so checks repeat every 5
        // seconds until the device is online or waiting is false. Results are delivered on the
        // main thread.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OnlineWaitObserver(DeviceConfWifiActivity.this, callback));
    }
}
