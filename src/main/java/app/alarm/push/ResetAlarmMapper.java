package app.alarm.push;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Turns the registration result into the cancel-all step. The result value is unused.
 */
class ResetAlarmMapper implements Function<Object, ObservableSource<Object>> {
    final Context context;

    ResetAlarmMapper(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<Object> apply(final Object pushToken) throws Exception {
        return Observable.create(new ResetAlarmSubscriber(this));
    }
}
