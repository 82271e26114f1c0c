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

    private World() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Shared storage mounted and the app's permissions granted, as on a set-up phone. */
    public static void phone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = app();
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(perms);
    }

    /** A doorbell that is online, and on the account under the given name. */
    public static SimDevice doorbell(String gid, String name) {
        SimDevice d = SimDevice.add(gid);
        CloudServer.get().addDevice(name, 2, 1009, d.gid, d.ip, d.port, d.user, d.password, d.channels(), 0);
        return d;
    }

    /** The app fetches the account's device list, as at start-up. */
    public static void refresh() {
        boolean[] done = {false};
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
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the clock goes on as the wait does
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Runs the main looper on for the given time, as the clock passes. */
    public static void pass(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Nothing on the account, no doorbells, no devices in the app. */
    public static void empty() {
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
            f.set(null, null);
            // no screen of an earlier test is still started
            f = BellApplication.class.getDeclaredField("activityCount");
            f.setAccessible(true);
            f.set(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
