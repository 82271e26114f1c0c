/*
 * Hosts the main screen, where four tab labels swap one of four fragments into the main content
 * container, starting with the device fragment. initData registers a connectivity receiver, and
 * onDestroy unregisters it. When the network comes back after a recorded loss, the receiver
 * restarts the shared player client core and rechecks alarm push. Each onStart asks for camera
 * permission and, on denial, keeps at most one settings dialog, which onStop dismisses and clears.
 * onResume sets up alarm push for a pending added device and resets user push while online and
 * logged in. The back key sends the task to the background instead of finishing.
 */
package com.taltalia.bell.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.alarm.push.AlarmPushManager;
import app.callback.dialog.DialogTaskCallback;
import app.config.AppConfig;
import app.config.DeviceState;
import app.detail.CallLogFragment;
import app.detail.DeviceFragment;
import app.detail.FileManagerFragment;
import app.detail.SettingFragment;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.GoogleApiAvailability;
import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionUtils;
import com.taltalia.bell.version.AppVersionManager;
import com.qvis.iaccess.R;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class MainTabActivity extends BaseActivity {

    @BindView(R.id.iv_device)
    TextView ivDevice;

    @BindView(R.id.iv_callLog)
    TextView ivCallLog;

    @BindView(R.id.iv_file)
    TextView ivFile;

    @BindView(R.id.iv_setting)
    TextView ivSetting;

    @BindView(R.id.tab_menu)
    LinearLayout tabMenu;

    /**
     * Kept for the activity's lifetime so switching tabs reuses the same fragment instances; the
     * null checks in onClick only recreate one that was never assigned.
     */
    private Fragment deviceFragment, callLogFragment, settingFragment, fileFragment;

    /**
     * Starts true, so a connected broadcast that arrives while already online restarts nothing;
     * only a connected broadcast after a recorded loss triggers a restart. onResume also gates the
     * push reset on this flag.
     */
    private boolean netAvailable = true;
    /**
     * Network info read by the most recent connectivity broadcast; null when there is no active
     * network.
     */
    private NetworkInfo activeNetworkInfo;
    /**
     * Runs on every connectivity broadcast and updates netAvailable, so the flag tracks the last
     * state seen rather than polling the system.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获得ConnectivityManager对象
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // 获取ConnectivityManager对象对应的NetworkInfo对象
                // 获取当前的网络连接服务
                activeNetworkInfo = connMgr.getActiveNetworkInfo();

                // A null network and any state other than CONNECTED, such as CONNECTING, both fall
                // to the offline branch.
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Acts only on the offline-to-online edge. Example: the sequence connected,
                    // disconnected, connected restarts the core once, on the third broadcast; the
                    // first finds netAvailable already true.
                    if (!netAvailable) {
                        netAvailable = true;
                        Logger.debug("当前网络名称：" + activeNetworkInfo.getTypeName() + "; NetAvailable:" + netAvailable + "; QueryP2pServerConnState(): " + PlayerManager.clientCore.QueryP2pServerConnState());
                        // The client core is restarted before alarm push is rechecked, and both
                        // use the receiver's context.
                        PlayerManager.clientCore.restartClientCore(context);
                        AlarmPushManager.getInstance().checkAlarmEnabled(context);
                    }
                } else {
                    netAvailable = false;
                    Logger.debug(" NetAvailable:" + netAvailable);
                }
            }
        }
    };
    /**
     * Non-null while a settings dialog is showing, so repeated denials do not stack dialogs;
     * onStop dismisses it and sets it back to null.
     */
    private Dialog permissionDialog;

    /**
     * Both denial callbacks open the same settings dialog, and its action runs this request again.
     * permissionDialog is not cleared there, so a further denial shows no new dialog until onStop
     * resets the field.
     */
    private void requestCameraPermission() {
        PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionListener() {

            @Override
            public void onGranted() {

            }

            @Override
            public void onFailure(List<String> deniedList) {
                if (permissionDialog == null) {
                    permissionDialog = PermissionUtils.showPermissionSettingDialog(MainTabActivity.this, new Setting.Action() {
                        @Override
                        public void onAction() {
                            requestCameraPermission();
                        }
                    });
                }

            }

            @Override
            public void onNeverAskAgain(List<String> neverAskAgainDeniedList) {
                if (permissionDialog == null) {
                    permissionDialog = PermissionUtils.showPermissionSettingDialog(MainTabActivity.this, new Setting.Action() {
                        @Override
                        public void onAction() {
                            requestCameraPermission();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Alarm push is checked once here; after this it is rechecked only from the receiver's
        // reconnect branch.
        AlarmPushManager.getInstance().checkAlarmEnabled(this);
        //网络状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay together.
        registerReceiver(networkReceiver, filter);
        // Only push modes 1 and 10 prompt the user to install or enable Google Play services;
        // other modes skip the prompt.
        if (AppConfig.pushMode == 1 || AppConfig.pushMode == 10) {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        }
        AppVersionManager.getInstance().checkNewVersion(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // All four fragments are built up front, but only the device fragment is committed here
        // and only its label gets the selected icon, matching what the device case in onClick
        // produces.
        callLogFragment = new CallLogFragment();
        fileFragment = new FileManagerFragment();
        settingFragment = new SettingFragment();
        deviceFragment = new DeviceFragment();
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.btn_device_select);
        // setCompoundDrawables draws nothing without bounds, so each icon is first sized to its
        // minimum width and height.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        ivDevice.setCompoundDrawables(null, selectedDrawable, null, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, deviceFragment).commit();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Each case follows the same steps: create the fragment if it is null, replace the content
     * container only when that fragment is not already added, then reload all four top icons with
     * only the tapped tab in its selected form. Fresh drawables are loaded on every tap, and each
     * gets its bounds before it is set.
     */
    @OnClick({R.id.iv_device, R.id.iv_callLog, R.id.iv_file, R.id.iv_setting})
    public void onClick(View v) {
        Drawable btnDeviceDrawable;
        Drawable btnSourceDrawable;
        Drawable btnCallLogDrawable;
        Drawable btnSettingDrawable;
        switch (v.getId()) {
            case R.id.iv_device:
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                }
                // Tapping the tab that is already showing skips the replace, so the current
                // fragment is not committed again.
                if (!deviceFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, deviceFragment).commit();
                }
                btnDeviceDrawable = getResources().getDrawable(R.drawable.btn_device_select);
                btnCallLogDrawable = getResources().getDrawable(R.drawable.btn_calllog);
                btnSourceDrawable = getResources().getDrawable(R.drawable.btn_photo);
                btnSettingDrawable = getResources().getDrawable(R.drawable.btn_set);
                btnDeviceDrawable.setBounds(0, 0, btnDeviceDrawable.getMinimumWidth(), btnDeviceDrawable.getMinimumHeight());
                btnCallLogDrawable.setBounds(0, 0, btnCallLogDrawable.getMinimumWidth(), btnCallLogDrawable.getMinimumHeight());
                btnSourceDrawable.setBounds(0, 0, btnSourceDrawable.getMinimumWidth(), btnSourceDrawable.getMinimumHeight());
                btnSettingDrawable.setBounds(0, 0, btnSettingDrawable.getMinimumWidth(), btnSettingDrawable.getMinimumHeight());
                ivDevice.setCompoundDrawables(null, btnDeviceDrawable, null, null);
                ivCallLog.setCompoundDrawables(null, btnCallLogDrawable, null, null);
                ivFile.setCompoundDrawables(null, btnSourceDrawable, null, null);
                ivSetting.setCompoundDrawables(null, btnSettingDrawable, null, null);
                // Makes sure the tab menu is shown while this tab is selected.
                tabMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_callLog:
                if (callLogFragment == null) {
                    callLogFragment = new CallLogFragment();
                }
                if (!callLogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, callLogFragment).commit();
                }
                btnDeviceDrawable = getResources().getDrawable(R.drawable.btn_device);
                btnCallLogDrawable = getResources().getDrawable(R.drawable.btn_calllog_select);
                btnSourceDrawable = getResources().getDrawable(R.drawable.btn_photo);
                btnSettingDrawable = getResources().getDrawable(R.drawable.btn_set);
                btnDeviceDrawable.setBounds(0, 0, btnDeviceDrawable.getMinimumWidth(), btnDeviceDrawable.getMinimumHeight());
                btnCallLogDrawable.setBounds(0, 0, btnCallLogDrawable.getMinimumWidth(), btnCallLogDrawable.getMinimumHeight());
                btnSourceDrawable.setBounds(0, 0, btnSourceDrawable.getMinimumWidth(), btnSourceDrawable.getMinimumHeight());
                btnSettingDrawable.setBounds(0, 0, btnSettingDrawable.getMinimumWidth(), btnSettingDrawable.getMinimumHeight());
                ivDevice.setCompoundDrawables(null, btnDeviceDrawable, null, null);
                ivCallLog.setCompoundDrawables(null, btnCallLogDrawable, null, null);
                ivFile.setCompoundDrawables(null, btnSourceDrawable, null, null);
                ivSetting.setCompoundDrawables(null, btnSettingDrawable, null, null);
                tabMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_file:
                if (fileFragment == null) {
                    fileFragment = new FileManagerFragment();
                }
                if (!fileFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fileFragment).commit();
                }
                btnDeviceDrawable = getResources().getDrawable(R.drawable.btn_device);
                btnCallLogDrawable = getResources().getDrawable(R.drawable.btn_calllog);
                btnSourceDrawable = getResources().getDrawable(R.drawable.btn_photo_select);
                btnSettingDrawable = getResources().getDrawable(R.drawable.btn_set);
                btnDeviceDrawable.setBounds(0, 0, btnDeviceDrawable.getMinimumWidth(), btnDeviceDrawable.getMinimumHeight());
                btnCallLogDrawable.setBounds(0, 0, btnCallLogDrawable.getMinimumWidth(), btnCallLogDrawable.getMinimumHeight());
                btnSourceDrawable.setBounds(0, 0, btnSourceDrawable.getMinimumWidth(), btnSourceDrawable.getMinimumHeight());
                btnSettingDrawable.setBounds(0, 0, btnSettingDrawable.getMinimumWidth(), btnSettingDrawable.getMinimumHeight());
                ivDevice.setCompoundDrawables(null, btnDeviceDrawable, null, null);
                ivCallLog.setCompoundDrawables(null, btnCallLogDrawable, null, null);
                ivFile.setCompoundDrawables(null, btnSourceDrawable, null, null);
                ivSetting.setCompoundDrawables(null, btnSettingDrawable, null, null);
                break;
            case R.id.iv_setting:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }
                tabMenu.setVisibility(View.VISIBLE);
                if (!settingFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, settingFragment).commit();
                }
                btnDeviceDrawable = getResources().getDrawable(R.drawable.btn_device);
                btnCallLogDrawable = getResources().getDrawable(R.drawable.btn_calllog);
                btnSourceDrawable = getResources().getDrawable(R.drawable.btn_photo);
                btnSettingDrawable = getResources().getDrawable(R.drawable.btn_set_select);
                btnDeviceDrawable.setBounds(0, 0, btnDeviceDrawable.getMinimumWidth(), btnDeviceDrawable.getMinimumHeight());
                btnCallLogDrawable.setBounds(0, 0, btnCallLogDrawable.getMinimumWidth(), btnCallLogDrawable.getMinimumHeight());
                btnSourceDrawable.setBounds(0, 0, btnSourceDrawable.getMinimumWidth(), btnSourceDrawable.getMinimumHeight());
                btnSettingDrawable.setBounds(0, 0, btnSettingDrawable.getMinimumWidth(), btnSettingDrawable.getMinimumHeight());
                ivDevice.setCompoundDrawables(null, btnDeviceDrawable, null, null);
                ivCallLog.setCompoundDrawables(null, btnCallLogDrawable, null, null);
                ivFile.setCompoundDrawables(null, btnSourceDrawable, null, null);
                ivSetting.setCompoundDrawables(null, btnSettingDrawable, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy()");
        // Balances the registerReceiver call in initData.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // moveTaskToBack(false) acts only when this activity is the root of its task; the key
            // event is consumed either way, so the activity is not finished by back.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // addedDeviceGid is a one-shot handoff. A non-empty value starts alarm setup for that
        // device once and is then cleared, so later resumes skip it.
        if (!TextUtils.isEmpty(DeviceState.addedDeviceGid)) {
            initAlarm(DeviceState.addedDeviceGid, false);
            DeviceState.addedDeviceGid = null;
        }

        // The reset uses the application context rather than the activity, and runs on every
        // resume while both conditions hold.
        if (netAvailable && AccountManager.getInstance().isLoggedIn()) {
           AlarmPushManager.getInstance().resetUserPush(getApplicationContext());
        }

    }

    public void setOnContentShowCompletedListener(OnContentShowCompletedListener onContentShowCompletedListener) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("onStart");
        // Runs on every start, so returning from the settings screen asks for the permission
        // again.
        requestCameraPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("onStop");
        // Nulling the field lets a denial during the next onStart show a new dialog; otherwise the
        // null guard in the denial callbacks would block it.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    public interface OnContentShowCompletedListener{
    }

    /**
     * Starts alarm setup for the first group whose device serial equals serial, then stops. Later
     * groups with the same serial are ignored, and when nothing matches nothing happens.
     * needLoading is passed through unchanged; onResume passes false.
     */
    private void initAlarm(String serial, boolean needLoading){
        Logger.debug("start init alarm 1");
        for (Group group : DeviceManager.groups){
            if (group.getDevice().getSerial().equals(serial)){
                Logger.debug("start init alarm 2");
                // The callback calls super first, then shows a failure toast from reset or a
                // success toast from onSuccess.
                AlarmPushManager.getInstance().initAlarm(this, group, needLoading, new DialogTaskCallback(){
                    @Override
                    public void reset() {
                        super.reset();
                        showShortToast(R.string.DM_OpenPush_Fail);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        showShortToast(R.string.DM_OpenPush_Success);
                    }
                });
                break;
            }
        }
    }
}
