/*
 * Presents the add-device choices. Back closes the screen, the new-device button opens
 * ProduceChooseActivity, and the online button opens OnlineDeviceActivity, neither passing extras.
 * The BaseActivity hooks are left empty; only the layout id is supplied.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.config.DeviceModels;

import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.qvis.iaccess.R;

public class AddListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_add;
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_back, R.id.bt_add_new,R.id.bt_add_online})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_add_new:
                // The model is chosen first; ProduceChooseActivity then opens the introduction.
                Intent intent = new Intent(this, ProduceChooseActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_add_online:
                // Neither add branch calls finish, so this screen stays on the back stack beneath
                // the one it opens.
                Intent onlineIntent = new Intent(this, OnlineDeviceActivity.class);
                startActivity(onlineIntent);
                break;
            // Ids not matched above are ignored.
            default:
                break;
        }
    }
}
