/*
 * Drives the push layer against CloudServer and the Robolectric shadows. It covers starting push
 * in either mode, re-sending alarm settings when the FCM token changes, and setting, querying and
 * clearing a doorbell's alarm events. It also turns Getui and FCM payloads into a call screen,
 * notifications or a broadcast, and writes the call log. Each asynchronous call is wrapped in a
 * helper that passes a DialogTaskCallback and spins World.await until either callback fires, then
 * returns whether it was onSuccess.
 */
package app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.alarm.push.AlarmPushManager;
import app.calllog.CallLogDatabase;
import app.callback.dialog.DialogTaskCallback;
import app.config.AppConfig;
import app.config.DeviceModels;
import app.device.DeviceManager;

import com.Player.sim.CloudServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igexin.sdk.PushManager;
import com.taltalia.bell.World;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.push.fcm.MyFirebaseMessagingService;
import com.taltalia.bell.push.getui.GetuiIntentService;
import com.taltalia.bell.push.getui.GetuiPushService;
import com.taltalia.bell.utils.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push: start-up registration, token changes, alarm settings, received messages, the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context ctx;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // Static state (CloudServer, devices, the AccountManager singleton) would otherwise carry
        // over between tests run in the same process.
        World.empty();
        ctx = World.app();
        shadowApp = Shadows.shadowOf(World.app());
    }

    /**
     * Package-private and static so PushGetuiTest can reuse it. The mode is written to AppConfig
     * before startInit, since the start reads it. result[1] means some callback arrived and
     * result[0] means it was onSuccess, so a reset ends the wait and the method returns false
     * instead of timing out.
     */
    static boolean startPush(Context ctx, int mode) {
        AppConfig.pushMode = mode;
        // Arrays, because the anonymous callback can only capture effectively final locals but
        // must still write back.
        boolean[] result = new boolean[2];
        PushService.getInstance().startInit(ctx, new DialogTaskCallback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = result[1] = true;
            }

            @Override
            public void reset() {
                result[1] = true;
            }
        });
        // If neither callback ever fires, World.await fails the test after its ten-second limit.
        World.await(() -> result[1]);
        return result[0];
    }

    @Test
    public void fcmStartRegistersItsToken() {
        // Mode 1 is expected to register with FCM, where mode 0 in PushGetuiTest registers with
        // Getui.
        assertTrue(startPush(ctx, 1));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), CloudServer.get().pushToken);
        assertEquals("fcm", CloudServer.get().pushProvider);
    }

    /**
     * Puts GID0001 on the account, then loads it into DeviceManager.groups the way start-up does.
     * It is the only device, so it is group 0.
     */
    private Group doorbell() {
        World.doorbell("GID0001", "Front");
        World.refresh();
        return DeviceManager.groups.get(0);
    }

    @Test
    public void newTokenRearmsTheDevicesAlarms() {
        doorbell();
        AlarmPushManager.getInstance().setToken(1, "tok-1");
        AccountManager.getInstance().setAlarmPushEnabled("GID0001", true);
        // Built through Robolectric so the service is created with a context before onNewToken is
        // called on it directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("tok-2");
        World.await(() -> CloudServer.get().alarmEvents("tok-2", "GID0001_1").length == 2);
        assertArrayEquals(DeviceModels.alarmTypes, CloudServer.get().alarmEvents("tok-2", "GID0001_1"));
        assertEquals("tok-2", CloudServer.get().pushToken);
    }

    /**
     * Same two-flag pattern as startPush, around setGroupAlarm. The opcode passes through
     * unchanged: this file uses 1 to set events and 2 to clear them.
     */
    private boolean set(Group group, int[] events, int opcode) {
        boolean[] done = new boolean[2];
        AlarmPushManager.getInstance().setGroupAlarm(ctx, group, events, opcode, new DialogTaskCallback() {
            @Override
            public void onSuccess(Object o) {
                done[0] = done[1] = true;
            }

            @Override
            public void reset() {
                done[1] = true;
            }
        });
        World.await(() -> done[1]);
        return done[0];
    }

    /** The events the server holds for the group's first channel, or null where the query resets. */
    private int[] query(Group group) {
        // heard[1] uses null for not yet answered. heard[0] stays null when reset is called, so
        // the cast below returns null rather than throwing.
        Object[] heard = new Object[2];
        AlarmPushManager.getInstance().queryAlarmSettings(ctx, group.getChild(0).getDevice(), new DialogTaskCallback() {
            @Override
            public void onSuccess(Object o) {
                heard[0] = o;
                heard[1] = true;
            }

            @Override
            public void reset() {
                heard[1] = true;
            }
        });
        World.await(() -> heard[1] != null);
        return (int[]) heard[0];
    }

    @Test
    public void alarmSettingsSetQueriedAndCancelled() {
        Group group = doorbell();
        AlarmPushManager.getInstance().setToken(1, "tok-1");
        // Keeps CloudServer and AlarmPushManager on the same token, since no startPush runs here.
        // The events are then stored under tok-1, where alarmEvents reads them.
        CloudServer.get().pushToken = "tok-1";
        // Opcode 1 with the setup types must succeed and also flip the account's setup-push flag
        // for GID0001.
        assertTrue(set(group, DeviceModels.setupTypes, 1));
        assertTrue(AccountManager.getInstance().isSetupPushEnabled("GID0001"));
        assertArrayEquals(DeviceModels.setupTypes, query(group));

        // Opcode 2 with the empty types must leave no events on the server and turn the setup-push
        // flag back off.
        assertTrue(set(group, DeviceModels.emptyTypes, 2));
        assertEquals(0, CloudServer.get().alarmEvents("tok-1", "GID0001_1").length);
        assertTrue(!AccountManager.getInstance().isSetupPushEnabled("GID0001"));

        // taken off the account meanwhile: the server lists no device
        CloudServer.get().deleteNode(group.getChild(0).getDevice().getPlaynode().node.dwNodeId);
        // With the node gone the query ends in reset, which query turns into null.
        assertNull(query(group));
    }

    @Test
    public void getuiCallReachesTheCallScreen() {
        doorbell();
        // The SDK is given its push service and intent service before anything is delivered.
        // deliver then starts the registered intent service, which runStartedServices runs.
        PushManager.getInstance().initialize(ctx, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(ctx, GetuiIntentService.class);
        // Event 7 for channel GID0001_1. The call screen's intent is expected to carry exactly
        // this event and camera id.
        String payload = "{\"aps\":{\"alert\":{\"body\":\"Call\"}},\"AlarmEvent\":7,\"DevUmid\":\"GID0001\",\"DevChNo\":0,"
                + "\"AlarmTime\":\"2026-12-16 10:00:00\",\"CameraName\":\"Front\",\"CameraId\":\"GID0001_1\"}";
        assertTrue(PushManager.getInstance().deliver(ctx, payload.getBytes()));
        runStartedServices(GetuiIntentService.class);
        Intent started = shadowApp.getNextStartedActivity();
        AlarmMessageInfo info = started.getParcelableExtra("intent_alarm_message_info");
        assertEquals("GID0001_1", info.cameraId);
        assertEquals(7, info.alarmEvent);
    }

    @Test
    public void fcmMotionAndAnsweredMessages() {
        doorbell();
        // FCM auto-init is switched on before delivering, so the messages reach
        // MyFirebaseMessagingService.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        Map<String, String> motion = new HashMap<>();
        motion.put("AlarmEvent", "2");
        motion.put("DevUmid", "GID0001");
        motion.put("DevChNo", "0");
        motion.put("AlarmTime", "2026-12-16 10:00:00");
        motion.put("CameraName", "Front");
        motion.put("CameraId", "GID0001_1");
        assertTrue(FirebaseMessaging.getInstance().deliver(motion));
        runStartedServices(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Front (1)", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // a camera the app has not loaded keeps the name the message gives
        motion.put("CameraName", "Back");
        motion.put("CameraId", "GID0009_1");
        FirebaseMessaging.getInstance().deliver(motion);
        runStartedServices(MyFirebaseMessagingService.class);
        // A second notification is posted next to the first, not in its place.
        assertEquals(2, Shadows.shadowOf(nm).getAllNotifications().size());
        // Restored so the event 18 message below names the loaded doorbell again.
        motion.put("CameraName", "Front");
        motion.put("CameraId", "GID0001_1");

        motion.put("AlarmEvent", "18");
        FirebaseMessaging.getInstance().deliver(motion);
        runStartedServices(MyFirebaseMessagingService.class);
        Intent accepted = null;
        // Keeps the last matching broadcast. If none matched, accepted stays null and the next
        // line fails with a NullPointerException.
        for (Intent i : shadowApp.getBroadcastIntents()) {
            if ("Ring Alert Accepted".equals(i.getAction())) {
                accepted = i;
            }
        }
        assertEquals("GID0001", accepted.getStringExtra("umid"));
    }

    /** The system runs the services the push stand-ins started. */
    private void runStartedServices(Class<? extends android.app.Service> cls) {
        Intent intent;
        // Drains the whole queue of started services. Services of other classes are popped and
        // dropped, and matching ones are created and given one start command with flags 0 and
        // startId 1.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            }
        }
        // The condition is already true, so this just idles the main looper once for 20 ms,
        // letting work the services posted run before the asserts.
        World.await(() -> true);
    }

    @Test
    public void callLogWrittenAndReadBack() {
        // The second argument is expected to land in the _is_refuse column, as 1.
        AlarmPushManager.getInstance().insertCallLog(ctx, "2026-12-16 10:00:00", 1);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        CallLogDatabase db = new CallLogDatabase(ctx);
        // Reads the table through a fresh CallLogDatabase, so the row must really be stored, not
        // only cached in AlarmPushManager.
        db.queryList(rows, "select * from tb_call_log", null);
        db.close();
        assertEquals(1, rows.size());
        assertEquals("2026-12-16 10:00:00", rows.get(0).get("_date"));
        assertEquals(1, rows.get(0).get("_is_refuse"));
    }
}
