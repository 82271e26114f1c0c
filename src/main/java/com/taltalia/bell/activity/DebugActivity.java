/*
 * A settings screen with a single switch that reads and writes the debug flag in AccountManager.
 * The back arrow closes the screen.
 */
package com.taltalia.bell.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.utils.AccountManager;
import com.qvis.iaccess.R;

/**
 * The hidden debug screen: switches the app's debug mode, which takes effect at the next start.
 */
public class DebugActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CompoundButton debug = (CompoundButton) findViewById(R.id.sw_debug);
        // The stored value is set before the listener is attached, so showing the current state
        // does not fire a save of that same value.
        debug.setChecked(AccountManager.getInstance().isDebugMode());
        // Each toggle is written to the preferences at once, and nothing else on this screen
        // reacts to the change.
        debug.setOnCheckedChangeListener((button, checked) -> AccountManager.getInstance().setDebugMode(checked));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }
}
