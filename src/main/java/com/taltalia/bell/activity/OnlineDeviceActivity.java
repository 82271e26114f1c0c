/*
 * Offers two ways to add a device: bt_add_online opens LanSearchActivity and btn_add_manual opens
 * DeviceAddActivity, while back finishes the screen. Unlike back, both add buttons leave this
 * screen on the back stack, so returning from either lands here again.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.qvis.iaccess.R;

/**
 * 连接在线设备页
 */
public class OnlineDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.bt_add_online)
    Button btAddOnline;
    @BindView(R.id.btn_add_manual)
    Button btnAddManual;

    @Override
    public int getLayoutId() {
        return R.layout.activity_configured_network_device;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }



    /**
     * The three bound fields are not read here; the switch tells the buttons apart by view id.
     */
    @OnClick({R.id.bt_add_online, R.id.btn_add_manual, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_add_online:
                Intent intent = new Intent(this, LanSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add_manual:
                Intent intent1 = new Intent(this, DeviceAddActivity.class);
                startActivity(intent1);
                break;
        }
    }


}
