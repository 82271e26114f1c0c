/*
 * Lets the user pick one of two device models before the configuration guide. Tapping either model
 * row opens DevConfigIntroduceActivity with entry 0 or 1 of DeviceModels.deviceModels under the
 * "device_type" extra. Back only closes this screen, while cancel opens MainTabActivity and then
 * closes this one.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.DeviceModels;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.qvis.iaccess.R;

/**
 * 设备类型选择页
 */

public class ProduceChooseActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.ll_type_7410)
    LinearLayout llType7410;
    @BindView(R.id.ll_type_9440)
    LinearLayout llType9440;
    private Intent intent;

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // One Intent serves both rows, and putExtra replaces the "device_type" value, so the
        // latest tap decides; onClick uses it without a check, so this must run before any click.
        intent = new Intent(this, DevConfigIntroduceActivity.class);
    }

    @OnClick({R.id.ll_type_7410, R.id.ll_type_9440, R.id.iv_back, R.id.iv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                break;
            case R.id.ll_type_7410:
                intent.putExtra("device_type", DeviceModels.deviceModels[0]);
                startActivity(intent);
                break;
            case R.id.ll_type_9440:
                intent.putExtra("device_type", DeviceModels.deviceModels[1]);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_produce_choose;
    }

}
