/*
 * Carries one initAlarm attempt's arguments through the RxJava timer. When the timer fires, onNext
 * calls setGroupAlarm with an InitAlarmCallback that reads these fields back to schedule a retry.
 * A timer error resets the outer callback without retrying.
 */
package app.alarm.push;

import android.content.Context;

import app.callback.TaskCallback;

import com.taltalia.bell.entity.Group;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class InitAlarmObserver implements Observer<Long> {
    final AlarmPushManager manager;
    final Context context;
    final Group group;
    final int[] types;
    final int opCode;
    final TaskCallback callback;
    /**
     * Attempt number, 1 for the first try; InitAlarmCallback stops retrying once it reaches 12.
     */
    final int num;
    /**
     * The uncast object given to scheduleInitAlarm, handed back to it on each retry.
     */
    final Object target;

    InitAlarmObserver(AlarmPushManager manager, Context context, Group group, int[] types, int opCode, TaskCallback callback, int num, Object target) {
        this.manager = manager;
        this.context = context;
        this.group = group;
        this.types = types;
        this.opCode = opCode;
        this.callback = callback;
        this.num = num;
        this.target = target;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Long aLong) {
        manager.setGroupAlarm(context, group, types, opCode, new InitAlarmCallback(this));

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        callback.reset();
    }

    @Override
    public void onComplete() {

    }
}
