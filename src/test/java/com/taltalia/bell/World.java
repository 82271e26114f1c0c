/*
 * Static helpers the Robolectric tests share. They prepare the phone (mounted storage, granted
 * permissions), put SimDevice doorbells on CloudServer's account, and load them into the app. They
 * also drive the main looper, either for a fixed time or until a condition holds. empty must run
 * at the start of each test, because CloudServer, SimDevice, DeviceManager, BellApplication and
 * the AccountManager singleton all keep static state between tests.
 */
package com.taltalia.bell;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import app.callback.dialog.DialogTaskCallback;
import app.device.DeviceManager;

import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.taltalia.bell.app.BellApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the phone, the stand-in server and doorbells, and waiting for the app's threads.
 */
public final class World {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private World() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Shared storage mounted and the app's permissions granted, as on a set-up phone. */
    public static void phone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = app();
        // Reads every permission the manifest requests, so that granting them all matches a phone
        // where the user accepted each prompt.
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(perms);
    }

    /** A doorbell that is online, and on the account under the given name. */
    public static SimDevice doorbell(String gid, String name) {
        SimDevice d = SimDevice.add(gid);
        // Copies the SimDevice's gid, address, port, credentials and channel count into
        // CloudServer's account entry. This lets the app find it when it lists the account.
        CloudServer.get().addDevice(name, 2, 1009, d.gid, d.ip, d.port, d.user, d.password, d.channels(), 0);
        return d;
    }

    /** The app fetches the account's device list, as at start-up. */
    public static void refresh() {
        boolean[] done = {false};
        // Only onSuccess is handled. If the refresh resets instead, done stays false and await
        // fails after ten seconds.
        DeviceManager.getInstance().refreshDeviceList(app(), new DialogTaskCallback() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (the app's own threads run meanwhile). */
    public static void await(BooleanSupplier condition) {
        // A wall-clock limit of ten seconds. Each round advances the main looper by 20 ms of its
        // own clock, then sleeps 20 ms of real time so the app's background threads can progress.
        // That gives at most about 250 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the clock goes on as the wait does
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Checked after idling, so even a condition that is already true costs one 20 ms
            // looper step.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of silently ending the wait
                // early.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** A finger's tap on the view, sent through the activity's window as the screen sends it. */
    public static void touch(android.app.Activity activity, int id) {
        // Lets pending main-looper work run before the view's position and size are read.
        pass(100);
        android.view.View v = activity.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates. Zero movement makes the stroke a plain
        // tap.
        stroke(activity.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0, 0);
    }

    /** One finger down at (x, y), moved by (dx, dy) in ten steps, and up. */
    public static void stroke(android.view.View window, float x, float y, float dx, float dy) {
        // Events are stamped 10 ms apart: down at t, moves at t+10 through t+100, up at t+110.
        // With dx = 50, each move advances 5 px and the up lands 50 px right of the start.
        // Afterwards, 300 ms of looper time lets handlers that fire after the touch run.
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pass(300);
    }

    /** Runs the main looper on for the given time, as the clock passes. */
    public static void pass(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Nothing on the account, no doorbells, no devices in the app. */
    public static void empty() {
        // CloudServer and SimDevice are cleared before the app's own lists, so the next refresh
        // cannot bring back an old device.
        CloudServer.reset();
        SimDevice.clear();
        DeviceManager.groups.clear();
        DeviceManager.devices.clear();
        DeviceManager.currentGroup = null;
        DeviceManager.currentDevice = null;
        DeviceManager.currentChannel = null;
        BellApplication.devicesBySerial.clear();
        BellApplication.devicesById.clear();
        try {
            java.lang.reflect.Field f = com.taltalia.bell.utils.AccountManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            // Nulls the singleton, so the next getInstance builds a fresh AccountManager with no
            // per-device flags from earlier tests.
            f.set(null, null);
            // no screen of an earlier test is still started
            f = BellApplication.class.getDeclaredField("activityCount");
            f.setAccessible(true);
            f.set(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The player a playback screen holds in its private field. */
    public static com.Player.Core.PlayerCore player(android.app.Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so a player field declared in a
        // superclass would throw NoSuchFieldException.
        java.lang.reflect.Field player = screen.getClass().getDeclaredField("player");
        player.setAccessible(true);
        return (com.Player.Core.PlayerCore) player.get(screen);
    }
}
