/*
 * Handles one online-check result: it does nothing once the activity has stopped waiting, reports
 * success when the device is online, and otherwise schedules the next 5-second check.
 */
package com.taltalia.bell.activity;

import app.device.DeviceManager;

import com.taltalia.bell.utils.Logger;

class OnlineQueryCallback implements DeviceManager.BoolCallback {
    final OnlineWaitObserver observer;

    OnlineQueryCallback(OnlineWaitObserver obr) {
        this.observer = obr;
    }

    @Override
    public void onResult(boolean result) {
        // Read at result time, so a result that arrives after a timeout or onDestroy neither
        // reports success nor schedules another check.
        if (!observer.activity.waiting) {
            return;
        }

        Logger.debug("onOnlineQueried: " + result);
        if (result) {
            observer.callback.onSuccess(null);
        } else {
            observer.activity.scheduleOnlineCheck(observer.callback);
        }
    }
}
