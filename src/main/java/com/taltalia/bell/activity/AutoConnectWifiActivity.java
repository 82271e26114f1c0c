/*
 * Waits for the phone to join a Wi-Fi network before device configuration continues. initData
 * registers a receiver for Wi-Fi network state and prepares a loading animation. Each onResume
 * starts the animation through the handler and switches Wi-Fi on when it is off, falling back to
 * HandleConnectWifiActivity if that fails. When the receiver sees CONNECTED it posts message 1.
 * The handler then unregisters the receiver, stops the animation and moves on to the next screen,
 * forwarding the device_type extra.
 */
package com.taltalia.bell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.Logger;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;

public class AutoConnectWifiActivity extends BaseActivity {

    @BindView(R.id.lvAnimLoading)
    ImageView lvAnimLoading;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    /**
     * Built during field initialization, so it uses the looper of the thread creating the
     * activity. Codes 0 and 1 are the only messages it acts on.
     */
    AutoConnectWifiActivity.ConnectHandler connectHandler = new AutoConnectWifiActivity.ConnectHandler(this);
    private AutoConnectWifiActivity.WifiStateReceiver wifiReceiver;
    /**
     * Taken from the ImageView's drawable in initData; that drawable must implement Animatable or
     * the cast throws.
     */
    private Animatable loadingAnimation;

    @Override
    public void initViews(Bundle savedInstanceState) {
        showShortToast(getResources().getString(R.string.DM_Device_Config), 0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_connect_wifi;
    }

    @Override
    public void initData() {
        this.wifiReceiver = new AutoConnectWifiActivity.WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        // Unregistered either in onDestroy or when message 1 is handled. The null check in
        // unregisterWifiReceiver keeps the second path from unregistering twice, since
        // unregisterReceiver throws for a receiver that is not registered.
        this.registerReceiver(this.wifiReceiver, intentFilter);

        lvAnimLoading.setImageResource(R.drawable.wifi_connect_loading);
        loadingAnimation = (Animatable) (lvAnimLoading.getDrawable());
    }

    @OnClick({R.id.iv_back, R.id.iv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                // Cancel returns to MainTabActivity and finishes, while back only finishes.
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run inline, so the animation starts after onResume returns, and again
        // on every resume.
        this.connectHandler.sendEmptyMessage(0);
        Logger.debug("toggleWiFi");
        // When Wi-Fi is already on nothing else happens here, and the receiver decides when to
        // proceed.
        boolean scanResult = ImageUtils.isWifiEnabled(this);
        if (!scanResult) {
            // If Wi-Fi cannot be switched on from here, the user is sent to
            // HandleConnectWifiActivity and this screen closes.
            if (!ImageUtils.setWifiEnabled(this, true)) {
                Intent intent = new Intent(this, HandleConnectWifiActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void unregisterWifiReceiver() {
        if (this.wifiReceiver != null) {
            unregisterReceiver(this.wifiReceiver);
            this.wifiReceiver = null;
        }

    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive.
     * Messages are dropped once it has been collected.
     */
    private static class ConnectHandler extends Handler {
        private final WeakReference<AutoConnectWifiActivity> activityRef;

        private ConnectHandler(AutoConnectWifiActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoConnectWifiActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.loadingAnimation.start();
                        break;
                    case 1:
                        // The receiver is removed first so a later CONNECTED broadcast cannot post
                        // message 1 again after this screen moves on.
                        activity.unregisterWifiReceiver();
                        activity.loadingAnimation.stop();
                        Intent intent = new Intent();
                        // Android 8.0 (API 26) and later go to HandleConnectWifiActivity; older
                        // versions go straight to DevConfigActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setClass(activity, HandleConnectWifiActivity.class);
                        } else {
                            intent.setClass(activity, DevConfigActivity.class);
                        }
                        // device_type is passed on unchanged; a missing extra forwards null.
                        intent.putExtra("device_type",activity.getIntent().getStringExtra("device_type"));
                        activity.startActivity(intent);
                        activity.finish();
                    default:
                        break;
                }


            }
        }
    }

    /**
     * An inner class so it can reach connectHandler. It is registered from the activity with no
     * handler argument, so onReceive runs on the main thread.
     */
    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the action registered in initData; the "networkInfo" extra carries the
            // NetworkInfo for this change.
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo netInfo = intent
                        .getParcelableExtra("networkInfo");
                // Only a CONNECTED state posts message 1; connecting and other intermediate states
                // are ignored.
                if (!netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)
                        && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    Logger.debug("---send---");
                    connectHandler.sendEmptyMessage(1);
                }
            }

        }
    }
}
