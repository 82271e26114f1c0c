/*
 * Runs the cancel-all step of resetUserPush, then emits one item and completes once
 * cancelAllAlarms calls onTimeout, which happens after success and after the last failed retry, so
 * the chain goes on either way.
 */
package app.alarm.push;

import app.callback.dialog.DialogTaskCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ResetAlarmSubscriber implements ObservableOnSubscribe<Object> {
    final ResetAlarmMapper mapper;

    ResetAlarmSubscriber(ResetAlarmMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
        AlarmPushManager.getInstance().cancelAllAlarms(mapper.context, new DialogTaskCallback() {
            @Override
            public void onTimeout(Object data) {
                super.onTimeout(data);
                emitter.onNext("1");
                emitter.onComplete();
            }
        });
    }
}
