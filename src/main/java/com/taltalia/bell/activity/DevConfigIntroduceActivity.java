/*
 * Shows how to reset a device before network setup, choosing the picture and note from the device
 * type passed in the launching Intent. Continue asks for location permission and, once it is
 * granted, opens AutoConnectWifiActivity with the same device type. Back just closes the screen,
 * and cancel returns to MainTabActivity.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DeviceModels;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.PermissionUtils;
import com.qvis.iaccess.R;

public class DevConfigIntroduceActivity extends BaseActivity {
    /**
     * Set from the "device_type" extra in initViews and forwarded unchanged to the next screen. It
     * may stay null.
     */
    private String deviceType = null;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.lv_device_reset)
    ImageView lvDeviceReset;

    @OnClick({R.id.bt_continue, R.id.iv_back, R.id.iv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_continue:
                PermissionUtils.requestLocationPermission(this, new PermissionUtils.ContextPermissionListener(this) {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(DevConfigIntroduceActivity.this, AutoConnectWifiActivity.class);
                        intent.putExtra("device_type", deviceType);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                // This screen is finished after MainTabActivity is started, so pressing back from
                // there does not return to this screen.
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        deviceType = getIntent().getStringExtra("device_type");
        showResetHint(deviceType);
    }

    /**
     * 显示重置提示
     */
    private void showResetHint(String type) {
        // The comparison starts from the constant, so a null or unknown type matches neither
        // branch and leaves the layout's own image and note as they are.
        if (DeviceModels.deviceModels[0].equals(type)) {
            lvDeviceReset.setVisibility(View.VISIBLE);
            tvNote.setText(getResources().getString(R.string.DM_how_to_reset_device_7410));
        } else if (DeviceModels.deviceModels[1].equals(type)) {
            lvDeviceReset.setVisibility(View.GONE);
            tvNote.setText(getResources().getString(R.string.DM_how_to_reset_device_9440));
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_condig_intro;
    }

    @Override
    public void initData() {

    }
}
