/*
 * Keeps the selected device group across process recreation: onSaveInstanceState stores
 * DeviceManager.currentGroup, and onCreate restores it along with currentDevice and the selection,
 * but only when the static field has been lost. Restoring before super.onCreate matters because
 * BaseActivity.onCreate runs the subclass setup hooks, which then see the restored device.
 */
package com.taltalia.bell.app;

import android.os.Bundle;

import app.device.DeviceManager;

import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;

public abstract class BaseDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && DeviceManager.currentGroup == null) {
            DeviceManager.currentGroup = savedInstanceState.getParcelable("currentGroup");
            if (DeviceManager.currentGroup != null) {
                DeviceManager.currentDevice = DeviceManager.currentGroup.getDevice();
                DeviceManager.getInstance().selectDevice(DeviceManager.currentDevice.serial);
                Logger.info("恢复Device数据");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentGroup", DeviceManager.currentGroup);
        Logger.info("保存Device数据");
    }
}
