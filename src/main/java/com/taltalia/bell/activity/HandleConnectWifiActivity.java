/*
 * Shows a button that opens the system Wi-Fi settings and a button that continues to
 * DevConfigActivity. The "device_type" extra is forwarded to the next screen.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.taltalia.bell.app.BaseActivity;
import com.qvis.iaccess.R;

/**
 * Guides the user to join the device's hotspot by hand in the system's Wi-Fi settings, then goes
 * on to choose the network for the device, as DevConfigActivity does.
 */
public class HandleConnectWifiActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_handle_connect_wifi;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Cancel drops the whole set-up and returns to the main tabs.
        findViewById(R.id.iv_cancel).setOnClickListener(v -> {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        });
        // The system settings screen opens on top of this one, and the user comes back here with
        // the back key.
        findViewById(R.id.bt_wifi_settings).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        findViewById(R.id.bt_next).setOnClickListener(v -> {
            Intent intent = new Intent(this, DevConfigActivity.class);
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
            // Closing here means that going back from the network list skips this guide.
            finish();
        });
    }

    @Override
    public void initData() {
    }
}
