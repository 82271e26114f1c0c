/*
 * Follows a doorbell call through the app. A push with event 7 starts CallinActivity, or posts a
 * full-screen call notification when the phone is locked. The screen then rings and vibrates until
 * it is answered, refused, dismissed, answered elsewhere (event 18) or timed out. Only answering
 * writes a call-log row. Each test starts with GID0001 on the account and loaded, and ring builds
 * a fresh MainTabActivity so the app counts as open.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.TextView;

import app.calllog.CallLogDatabase;
import app.config.DeviceState;

import com.taltalia.bell.World;
import com.taltalia.bell.push.CacheActivity;
import com.taltalia.bell.push.CallInNotifier;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An incoming doorbell call: from the push to the call screen, answer and refuse, the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        World.doorbell("GID0001", "Front");
        World.refresh();
        shadowApp = Shadows.shadowOf(World.app());
        // Static, so a call left pending by an earlier test would otherwise carry over.
        DeviceState.callPending = false;
    }

    /**
     * Always channel 0 of GID0001, camera GID0001_1. The event decides the case: in these tests 7
     * rings and 18 means answered elsewhere.
     */
    private static AlarmMessageInfo call(int event) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.alarmEvent = event;
        info.devUmid = "GID0001";
        info.devChNo = 0;
        info.cameraId = "GID0001_1";
        info.cameraName = "Front 1";
        info.alarmTime = "2026-12-16 10:00:00";
        return info;
    }

    /** The call push arrives while the app is open; the call screen it starts. */
    private ActivityController<CallinActivity> ring() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Drops whatever MainTabActivity itself started, so the next started activity must be the
        // one the call push caused.
        shadowApp.clearNextStartedActivities();
        CallInNotifier.dispatchAlarmMessage(call(7));
        // Gives the dispatch 100 ms of looper time to reach the point where it starts the call
        // screen.
        World.pass(100);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(CallinActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the screen reads the same message extras the app
        // passed it.
        return Robolectric.buildActivity(CallinActivity.class, started).setup();
    }

    private int callLogRows() {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        new CallLogDatabase(World.app()).queryList(rows, "select * from tb_call_log", null);
        return rows.size();
    }

    @Test
    public void callRingsAndClosesAfterThirtySeconds() {
        // The screen shows the message's camera name and vibrates. It must still be open at 29 s
        // and finishing by 30.5 s. A call that times out stops the vibration and writes no log
        // row.
        CallinActivity screen = ring().get();
        assertEquals("Front 1", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        Vibrator vibrator = (Vibrator) World.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        World.pass(29_000);
        assertFalse(screen.isFinishing());
        World.pass(1_500);
        assertTrue(screen.isFinishing());
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());
        assertEquals(0, callLogRows());
    }

    @Test
    public void answerWritesTheCallLogAndOpensThePreview() {
        CallinActivity screen = ring().get();
        // performClick runs synchronously, so the preview start, the log row and finish are
        // already there for the asserts.
        screen.findViewById(R.id.iv_accept).performClick();
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("isCalling", false));
        assertEquals(1, callLogRows());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refuseAndBackCloseWithoutALog() {
        CallinActivity screen = ring().get();
        screen.findViewById(R.id.iv_refuse).performClick();
        assertTrue(screen.isFinishing());
        // A second ring in the same test builds a new MainTabActivity and call screen, so the back
        // key is checked on a fresh call.
        screen = ring().get();
        // onKeyDown must consume the back key (return true) and close the screen, and neither
        // refusing nor going back writes a log row.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.isFinishing());
        assertEquals(0, callLogRows());
    }

    @Test
    public void answeredOnAnotherPhoneClosesTheCallScreen() {
        CallinActivity screen = ring().get();
        // Event 18 for the same doorbell arrives while the call screen is up and must close it
        // with the Ring Alert Accepted toast.
        CallInNotifier.dispatchAlarmMessage(call(18));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(World.app().getString(R.string.DM_Ring_Alert_Accepted), ShadowToast.getTextOfLatestToast());
    }

    private Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) World.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails unless exactly one notification was posted, so a duplicate post is caught here
        // too.
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        return Shadows.shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void lockedPhoneGetsAFullScreenCallNotification() throws Exception {
        KeyguardManager km = (KeyguardManager) World.app().getSystemService(Context.KEYGUARD_SERVICE);
        // A locked keyguard and a stopped MainTabActivity make the push post a notification rather
        // than open the call screen directly.
        Shadows.shadowOf(km).setKeyguardLocked(true);
        // the app is in the background, its main screen still alive
        Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop();
        shadowApp.clearNextStartedActivities();
        CallInNotifier.handleCallInPush(World.app(), call(7));
        // Allows 2.5 s of looper time for the notification to be posted.
        World.pass(2500);
        Notification n = onlyNotification();
        assertEquals(Notification.CATEGORY_CALL, n.category);
        // The full-screen intent must target CacheActivity, which starts LoadingActivity, which in
        // turn starts CallinActivity.
        Intent tap = Shadows.shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(CacheActivity.class.getName(), tap.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) World.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel's sound URI is expected to end in the numeric id of R.raw.call, the form
        // that android.resource URIs by resource id take.
        assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound().toString().endsWith("/" + R.raw.call));

        Robolectric.buildActivity(CacheActivity.class, tap).setup();
        Intent loading = shadowApp.getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallinActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapWhenUnlockedWritesTheLogAndOpensThePreview() {
        // intent_in_lock false makes LoadingActivity skip the call screen. It opens the preview
        // and writes the log row, as answering does.
        Intent tap = new Intent(World.app(), LoadingActivity.class).putExtra("intent_in_lock", false)
                .putExtra("intent_alarm_message_info", call(7));
        Robolectric.buildActivity(LoadingActivity.class, tap).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PreviewActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, callLogRows());
    }

    @Test
    public void notificationReceiverOpensThePreviewOrTheTabs() {
        // Set to the app's own package so the receiver gets it. A device_id the app has loaded
        // leads to that device's preview; an unknown one leads to MainTabActivity.
        Intent click = new Intent("com.qvis.iaccess.NOTIFICATION_CLICKED").setPackage(World.app().getPackageName())
                .putExtra("gid", "GID0001").putExtra("device_id", "GID0001_1");
        World.app().sendBroadcast(click);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("GID0001", preview.getStringExtra("deviceUmid"));
        // putExtra changes the same Intent, so only device_id differs from the first broadcast.
        World.app().sendBroadcast(click.putExtra("device_id", "unknown"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }
}
