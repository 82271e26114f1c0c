/*
 * Shows the selected device's current and latest firmware versions and runs an upgrade when the
 * latest one is higher. Versions come from the AccountManager cache for the device serial as
 * "current,latest". If the cache does not give both, they are queried from the device and saved
 * back. Upgrade progress and results come through a DeviceManager.SendOrderCallback that drives a
 * progress dialog. Every result handler shown ends in showMessage, and on success the cached
 * current version is set to the latest one. Leaving by either back action returns the current
 * version to the caller.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.dialog.DialogTaskCallback;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.widget.MessageDialog;
import com.taltalia.bell.widget.ProgressDialog2;
import com.qvis.iaccess.R;

import io.reactivex.disposables.CompositeDisposable;

public class DeviceUpgradeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;
    @BindView(R.id.bt_upgrade)
    Button btUpgrade;
    /**
     * Raw version strings such as "101002003"; onClick compares them as integers, and
     * formatVersion prepares them for display.
     */
    private String currentVersion;
    private String latestVersion;
    private CompositeDisposable disposables;

    @Override
    public void initData() {
        disposables = new CompositeDisposable();
        String st = AccountManager.getInstance(this).getVersions(DeviceManager.currentDevice.getSerial());
        // Only an exact two-part split is used; for example "101002003,101002004" gives current
        // 101002003 and latest 101002004, and any other shape leaves both null so loadVersionInfo
        // queries the device.
        String[] versions = st.split(",");
        if (versions.length == 2) {
            currentVersion = versions[0];
            latestVersion = versions[1];
        }
        loadVersionInfo();
    }

    private void finishWithVersion() {
        // Result code 0 is the value of Activity.RESULT_CANCELED; the caller gets the version from
        // the "dev_info_callback" extra.
        Intent intent = new Intent();
        intent.putExtra("dev_info_callback", currentVersion);
        setResult(0, intent);
        finish();
    }

    private void loadVersionInfo() {
        // The cache is used only when both values are present; otherwise the device is asked.
        if (latestVersion != null && currentVersion != null) {
            tvCurrentVersion.setText(formatVersion(currentVersion));
            tvNewVersion.setText(formatVersion(latestVersion));
        } else {
            DeviceManager.getInstance().queryDeviceInfo(DeviceManager.currentDevice, new DialogTaskCallback(DeviceUpgradeActivity.this) {
                @Override
                public void reset() {
                    super.reset();
                }

                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    // The query result uses the same "current,latest" form; whatever the fields
                    // hold after the split is saved and shown, and a null value is shown as empty
                    // text.
                    String[] versions = ((String) data).split(",");
                    if (versions.length == 2) {
                        currentVersion = versions[0];
                        latestVersion = versions[1];

                    }
                    AccountManager.getInstance(DeviceUpgradeActivity.this).saveVersions(DeviceManager.currentDevice.getSerial(), currentVersion, latestVersion);
                    tvCurrentVersion.setText(formatVersion(currentVersion));
                    tvNewVersion.setText(formatVersion(latestVersion));
                }
            });
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
        finishWithVersion();
    }

    @Override
    public void initListeners() {
    }

    @OnClick({R.id.iv_back, R.id.bt_upgrade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishWithVersion();
                break;
            case R.id.bt_upgrade:
                // Compares the versions as integers. For example, latest "101002004" minus current
                // "101002003" is 1, so the confirm dialog opens; a difference of 0 or less, or a
                // missing version, shows the already-latest message.
                if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(currentVersion) ||
                        Integer.valueOf(latestVersion) - Integer.valueOf(currentVersion) <= 0) {
                    showMessage(getString(R.string.K2685_isNewVersion));
                    return;
                }
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(getString(R.string.K2687_upgradeInfo));
                messageDialog.setPositiveButton(getString(R.string.yes), new MessageDialog.PositiveListener() {
                    @Override
                    public void onClick() {
                        messageDialog.dismiss();
                        startUpgrade();
                    }
                });
                messageDialog.setNegativeButton(getString(R.string.no), new MessageDialog.NegativeListener() {
                    @Override
                    public void onClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_upgrade;
    }

    private void startUpgrade() {
        // With no network the upgrade is not sent and the failure message is shown at once.
        if (!ImageUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.K2690_upgradeFailed));
            return;
        }
        // Keeps the screen on during the upgrade; showMessage clears the flag, and every result
        // path below ends there.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final ProgressDialog2 progressDialog = new ProgressDialog2(DeviceUpgradeActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.K2691_upgradeProgress) + "...");
        progressDialog.show();
        DeviceManager.getInstance().sendDeviceOrder(DeviceManager.currentDevice, new DeviceManager.SendOrderCallback() {
            @Override
            public void onSendSuccess(int type) {
            }

            @Override
            public void onSendFailed(int type) {
                // Type 2 shows the in-progress message; type 1 and any other type show the
                // upgrade-failed message.
                switch (type) {
                    case 2:
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2693_upgrading));
                        break;
                    case 1:
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2690_upgradeFailed));
                        break;
                    default:
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2690_upgradeFailed));
                }
            }

            @Override
            public void onProgress(int value) {
                // Values below 100 only move the bar; 100 or more counts as finished.
                if (value < 100) {
                    progressDialog.setProgress(value);
                } else {
                    progressDialog.dismiss();
                    onUpgradeSuccess(getString(R.string.K2688_upgradeSuccess_1));
                }
            }

            @Override
            public void onQueryFailed(int type, Object obj) {
                switch (type) {
                    case 5:
                        // For type 5 the result counts as a success only if the reported version
                        // equals latestVersion; otherwise it is a failure.
                        if (obj.equals(latestVersion)) {
                            Logger.info("current version is latest ");
                            progressDialog.dismiss();
                            onUpgradeSuccess(getString(R.string.K2689_upgradeSuccess));
                            return;
                        }
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2690_upgradeFailed));
                        break;
                    // Type 3 shows the server-busy message.
                    case 3:
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2694_server_busy));
                        break;
                    default:
                        progressDialog.dismiss();
                        showMessage(getString(R.string.K2690_upgradeFailed));
                }
            }
        });
    }

    private void showMessage(String message) {
        // Releases the keep-screen-on flag set by startUpgrade.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton(getString(R.string.yes), new MessageDialog.PositiveListener() {
            @Override
            public void onClick() {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void onUpgradeSuccess(String message) {
        // Saving equal current and latest versions makes a later tap on the upgrade button show
        // the already-latest message.
        currentVersion = latestVersion;
        tvCurrentVersion.setText(formatVersion(currentVersion));
        AccountManager.getInstance(this).saveVersions(DeviceManager.currentDevice.getSerial(), currentVersion, latestVersion);
        showMessage(message);
    }


    // Formats a 9-digit version as VxxxRxxxBxxx
    private String formatVersion(String str) {
        // Only a 9-character string is formatted; "101002003" becomes "V101R002B003", and null or
        // any other length gives an empty string.
        if (str != null && str.length() == 9) {
            return "V" + str.substring(0, 3) + "R" + str.substring(3, 6) + "B" + str.substring(6, 9);
        }
        return "";
    }
}
