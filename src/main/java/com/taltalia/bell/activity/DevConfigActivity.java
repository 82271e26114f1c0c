/*
 * Lists nearby Wi-Fi networks and hands the chosen SSID to DeviceConfWifiActivity. The
 * "device_type" extra is passed on to whichever screen comes next. A Wi-Fi scan from
 * PermissionHelper fills a list that backs the ListView's adapter. The result is handled on the
 * main thread because it changes views. If the scan finds no usable SSID, the screen moves on to
 * NoFindDeviceActivity and closes itself. The scan's subscription is kept so that onDestroy can
 * end it.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.PermissionHelper;
import com.qvis.iaccess.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Wi-Fi set-up, with the phone on the device's hotspot: lists the Wi-Fi networks in range, and
 * the one chosen is given to the device (DeviceConfWifiActivity). With none in range it goes to
 * NoFindDeviceActivity.
 */
public class DevConfigActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.ll_loading)
    RelativeLayout llLoading;
    @BindView(R.id.lv_device_list)
    ListView lvDeviceList;

    /**
     * Shared with the adapter, which holds this same list. It must be changed in place and never
     * replaced, or the list view stops showing updates.
     */
    private final List<String> networks = new ArrayList<>();
    private Disposable scan;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_config;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        lvDeviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, networks));
    }

    @Override
    public void initListeners() {
        lvDeviceList.setOnItemClickListener((parent, view, position, id) -> {
            // Marks the source as "before" and carries "device_type" through, so the next screen
            // knows how it was reached.
            Intent intent = new Intent(this, DeviceConfWifiActivity.class);
            intent.putExtra("SSID", networks.get(position));
            intent.putExtra("before", "DevConfigActivity");
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
        });
    }

    @Override
    public void initData() {
        llLoading.setVisibility(View.VISIBLE);
        scan = PermissionHelper.getInstance().scanWifi(true).observeOn(AndroidSchedulers.mainThread()).subscribe(results -> {
            llLoading.setVisibility(View.GONE);
            // Each result replaces the whole list. Blank SSIDs are skipped, and an SSID seen from
            // several access points is listed once. For example, a scan of "Home", "Home" and ""
            // lists only "Home".
            networks.clear();
            for (ScanResult r : results) {
                if (r.SSID != null && !r.SSID.isEmpty() && !networks.contains(r.SSID)) {
                    networks.add(r.SSID);
                }
            }
            ((ArrayAdapter<?>) lvDeviceList.getAdapter()).notifyDataSetChanged();
            // finish() removes this screen from the back stack, so going back from
            // NoFindDeviceActivity does not return to an empty list.
            if (networks.isEmpty()) {
                Intent intent = new Intent(this, NoFindDeviceActivity.class);
                intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
                startActivity(intent);
                finish();
            }
        }, e -> llLoading.setVisibility(View.GONE));
    }

    /**
     * Back closes only this screen. Cancel leaves the set-up and returns to MainTabActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late scan result from touching the views of a destroyed activity.
        if (scan != null) {
            scan.dispose();
        }
    }
}
