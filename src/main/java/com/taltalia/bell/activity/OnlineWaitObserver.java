/*
 * Observes one 5-second timer from scheduleOnlineCheck. On subscribe it stores the subscription in
 * the activity so the countdown's completion can cancel it. When the timer fires it asks
 * DeviceManager whether the device for the activity's gid is online. An OnlineQueryCallback
 * handles the answer.
 */
package com.taltalia.bell.activity;

import app.callback.TaskCallback;
import app.device.DeviceManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class OnlineWaitObserver implements Observer<Long> {

    final DeviceConfWifiActivity activity;
    final TaskCallback callback;

    OnlineWaitObserver(DeviceConfWifiActivity activity, TaskCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Each new check overwrites this field, so it always refers to the latest timer.
        activity.timerDisposable = d;
    }

    @Override
    public void onNext(Long aLong) {
        DeviceManager.getInstance().checkDeviceOnline(activity.gid, new OnlineQueryCallback(this));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
