/*
 * Shows the app's about screen. initData resets the hidden-entry counter and fills the version
 * text from the package manager. One click handler serves all five bound views. Back finishes the
 * screen, and the privacy button opens a URL from string resources in whatever app can view it.
 * Taps on the icon, version and name drive a small counter that can open DebugActivity.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.Logger;
import com.qvis.iaccess.R;


public class AboutActivity extends BaseActivity implements View.OnClickListener {

    // Hidden debug entry: tapping icon/version in a certain pattern unlocks DebugActivity
    private int clickCount;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version_about)
    TextView tvVersionAbout;
    @BindView(R.id.bt_privacy_policy)
    Button btPrivacyPolicy;

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    /**
     * Reads versionName for this package. If the lookup throws, the stack trace is printed and the
     * version text keeps whatever the layout gave it.
     */
    private void showVersion() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            tvVersionAbout.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        this.clickCount = 0;
        showVersion();
    }

    @OnClick({R.id.iv_back, R.id.tv_app_name, R.id.tv_version_about, R.id.iv_icon, R.id.bt_privacy_policy})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_privacy_policy:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getString(R.string.ST_Privacy_Policy_URL));
                intent.setData(content_url);
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the URL. It is caught and logged, so the screen stays open.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.error("Exception: " + ex.getMessage());
                }
                break;
            case R.id.tv_app_name:
                // Icon taps subtract 1 and version taps multiply by 3. For example, two icon taps
                // give -2, and two version taps then give -6 and -18. A name tap checks the value
                // and then resets it to 0, whether or not DebugActivity opened.
                if (clickCount == -18) {
                    Intent intent1 = new Intent(currentActivity, DebugActivity.class);
                    startActivity(intent1);
                }
                clickCount = 0;
                break;
            case R.id.tv_version_about:
                // Starting from 0 this stays 0, so at least one icon tap must come before any
                // version tap counts.
                clickCount = clickCount * 3;
                break;
            case R.id.iv_icon:
                clickCount = clickCount - 1;
                break;
            default:
                clickCount = 0;
                break;
        }

    }
}
