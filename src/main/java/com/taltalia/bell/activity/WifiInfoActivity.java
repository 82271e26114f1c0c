/*
 * Lists nearby Wi-Fi networks in a pull-to-refresh list and passes the chosen network's SSID on to
 * DeviceConfWifiActivity. BaseActivity.onCreate calls initViews, then initListeners, then
 * initData, so the list and adapter built in initListeners exist before initData runs the first
 * scanWifi. Each scan, whether from startup, a swipe, or a successful result for request code 10,
 * shows the spinner and replaces wifiList with the results delivered on the main thread. An empty
 * result shows the warning text and icon instead, and the wording depends on whether location is
 * on. The GID and before extras this screen received are passed along unchanged.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.base.app.adapter.WifiListAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.PermissionHelper;
import com.qvis.iaccess.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoActivity extends BaseActivity {
    /**
     * Backs the list and is indexed by click position, so it must always be the same list the
     * adapter was last given; onNext replaces it on every scan.
     */
    private List<ScanResult> wifiList;
    private WifiListAdapter wifiAdapter;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.lv_devices)
    ListView lvDevices;

    @BindView(R.id.srl_main)
    SwipeRefreshLayout srlMain;

    @BindView(R.id.tv_warning)
    TextView tvWarning;

    @BindView(R.id.lv_warning)
    ImageView lvWarning;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Default warning text, shown before any scan; onNext overwrites it with a line-broken
        // version when a scan comes back empty.
        tvWarning.setText(getResources().getString(R.string.OT_Net_error) + ", " + getResources().getString(R.string.DM_Wi_Fi_ErrorInfo));
    }

    @Override
    public void initData() {
        scanWifi();
    }

    @Override
    public void initListeners() {
        srlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scanWifi();
            }
        });

        srlMain.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WifiInfoActivity.this, DeviceConfWifiActivity.class);
                intent.putExtra("tag", "WifiInfoActivity");
                intent.putExtra("GID", getIntent().getStringExtra("GID"));
                intent.putExtra("before", getIntent().getStringExtra("before"));

                // position indexes wifiList, which onNext keeps in step with the adapter through
                // setData.
                intent.putExtra("SSID", wifiList.get(position).SSID);
                startActivity(intent);
            }
        });
        // Created here rather than in initData because BaseActivity runs initListeners first, and
        // the first scan needs the adapter to exist.
        wifiList = new ArrayList<>();
        wifiAdapter = new WifiListAdapter(this, wifiList);
        lvDevices.setAdapter(wifiAdapter);
    }

    private void scanWifi() {
        // Shown even when a swipe has already started it; only onNext or onError turn it off.
        srlMain.setRefreshing(true);
        PermissionHelper.getInstance().scanWifi(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ScanResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ScanResult> scanResults) {
                        // The view fields are checked because the binding nulls them on destroy,
                        // so a result arriving after that does nothing at all, including leaving
                        // the spinner untouched.
                        if (wifiAdapter != null && tvWarning != null && lvWarning != null && srlMain != null) {
                            wifiList = scanResults;
                            wifiAdapter.setData(wifiList);
                            if (wifiList.size() > 0) {
                                tvWarning.setVisibility(View.GONE);
                                lvWarning.setVisibility(View.GONE);
                            } else {
                                // Empty result: if location is off, the location settings screen
                                // is opened and the message asks the user to turn location on;
                                // otherwise it shows the generic Wi-Fi error text.
                                boolean isLocationEnabled = PermissionHelper.isLocationEnabled();
                                if (!isLocationEnabled) {
                                    PermissionHelper.openLocationSettings(WifiInfoActivity.this);
                                }
                                String warningText = getString(R.string.OT_Net_error) + "\n" + (isLocationEnabled ? getString(R.string.DM_Wi_Fi_ErrorInfo) : getString(R.string.key_device_add_open_location));
                                tvWarning.setText(warningText);
                                tvWarning.setVisibility(View.VISIBLE);
                                lvWarning.setVisibility(View.VISIBLE);
                            }
                            srlMain.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only stops the spinner; the previous list and warning state
                        // stay as they were.
                        if (srlMain != null) {
                            srlMain.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK rescans; any other result leaves the list unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK)
            scanWifi();
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back)
            finish();
    }
}
