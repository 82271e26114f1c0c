/*
 * Handles the no-device-found screen by routing each button: back finishes the screen; yes opens
 * HandleConnectWifiActivity; no opens DevConfigIntroduceActivity with the DeviceModels entry at
 * index 1; cancel opens MainTabActivity. Every forward route also finishes this activity.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.config.DeviceModels;

import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.qvis.iaccess.R;

public class NoFindDeviceActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_find_device;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        String device_type = getIntent().getStringExtra("device_type");
    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.iv_back, R.id.iv_cancel, R.id.bt_yes, R.id.bt_no})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Finishing after each start removes this screen from the back stack, so going back
            // from the next screen skips it.
            case R.id.bt_yes:
                startActivity(new Intent(this, HandleConnectWifiActivity.class));
                finish();
                break;
            case R.id.bt_no:
                Intent intent = new Intent(this, DevConfigIntroduceActivity.class);
                // 设置机型为型号1
                intent.putExtra("device_type", DeviceModels.deviceModels[1]);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_cancel:
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                break;
        }
    }

}
