/*
 * Callback for one initAlarm attempt: success goes to the outer callback, and a reset schedules
 * the next attempt until attempt 12, after which the outer callback is reset.
 */
package app.alarm.push;

import app.callback.dialog.DialogTaskCallback;

class InitAlarmCallback extends DialogTaskCallback {
    final InitAlarmObserver observer;
    long startTime = System.currentTimeMillis();

    InitAlarmCallback(InitAlarmObserver observer) {
        this.observer = observer;
    }

    @Override
    public void reset() {
        super.reset();
        if (observer.num < 12) {
            // startTime is taken when this callback is built, so a failure within 5000 ms asks for
            // the 5 second delay before the next try.
            observer.manager.scheduleInitAlarm(observer.context, observer.target, observer.types, observer.opCode, observer.num + 1, (System.currentTimeMillis() - startTime) < 5000, observer.callback);
        } else {
            observer.callback.reset();
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        observer.callback.onSuccess(null);
    }
}
