/*
 * Declares the alarm operations. Every method except insertCallLog and checkAlarmEnabled reports
 * its result through a TaskCallback rather than a return value. device, alarms and group are typed
 * Object, so their real types are up to the implementation. checkAlarmEnabled returns a boxed
 * Boolean, so callers must allow for null.
 */
package app.callback;

import android.content.Context;

import com.taltalia.bell.entity.Group;

/**
 * Alarm push settings, alarm records and the local call log.
 */
public interface AlarmService {
    void deleteAllAlarms(Context context, TaskCallback callback);

    void queryAlarmSettings(Context context, Object device, TaskCallback callback);

    void insertCallLog(Context context, String date, int status);

    void queryAlarms(Context context, int start, int count, int[] eventTypes, TaskCallback callback);

    void deleteAlarms(Context context, Object alarms, TaskCallback callback);

    void initAlarm(Context context, Object group, boolean isDelay, TaskCallback callback);

    void setGroupAlarm(Context context, Group group, int[] alarm_events, int opcode, TaskCallback callback);

    void cancelAllAlarms(Context context, TaskCallback callback);

    Boolean checkAlarmEnabled(Context context);
}
