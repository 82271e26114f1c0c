/*
 * Covers app start-up: seeding the application before it starts, the loading screen's routing to
 * the tabs, to a device preview or to the permission request, and the choice of echo-cancel delay
 * for the phone, either built in or downloaded. Most tests clear the world themselves, since the
 * loading screen's route depends on whether the phone is set up and which devices exist. Simulated
 * time is moved on with `World.pass`, and background results are awaited with `World.await`. The
 * temporary folder serves as the web root for the delay-file download.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.calllog.CallLogDatabase;
import app.config.DeviceState;
import app.device.DeviceManager;

import com.Player.sim.SimDevice;
import com.sun.net.httpserver.HttpServer;
import com.taltalia.bell.World;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.AecmDelayConfig;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import standin.FileServer;

/**
 * App start, launch routing and the echo-cancel delay.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Web root for the delay-file server; JUnit makes it per test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    private ShadowApplication shadowApp;

    /** The account already holds a doorbell when the app starts. */
    public static class AppWithDoorbell extends BellApplication {
        /**
         * The world is seeded before `super.onCreate`, so the application's own start-up already
         * finds the doorbell.
         */
        @Override
        public void onCreate() {
            World.empty();
            World.doorbell("GID0001", "Front");
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        shadowApp = Shadows.shadowOf(World.app());
    }

    @Test
    @Config(application = AppWithDoorbell.class)
    public void appStart() {
        // Start-up loads the one doorbell and creates the picture, video and thumbnail folders.
        World.await(() -> DeviceManager.groups.size() == 1);
        assertEquals("Front", DeviceManager.groups.get(0).getDevice().getDevicename());
        assertEquals(1, PlayerManager.clientCore.QueryP2pServerConnState());
        assertTrue(new File(BellApplication.getPicturePath()).isDirectory());
        assertTrue(new File(BellApplication.getVideoPath()).isDirectory());
        assertTrue(new File(BellApplication.thumbnailPath).isDirectory());
    }

    @Test
    public void firstLaunchOpensTheTabsAndSetsTheEchoDelay() throws Exception {
        World.empty();
        World.phone();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Moves simulated time on by 2100 ms, enough for the loading screen to start the tabs.
        World.pass(2100);
        assertEquals(MainTabActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // Start-up also sets the echo delay; the wait ends once it is no longer -1.
        World.await(() -> AccountManager.getInstance().getAecmDelay() != -1);
    }

    @Test
    public void launchNamingAKnownDeviceOpensItsPreview() throws Exception {
        World.empty();
        World.phone();
        World.doorbell("GID0001", "Front");
        World.refresh();
        // The extras name a known device and an alarm time, as a launch from a push would.
        Intent launch = new Intent().putExtra("DevUmid", "GID0001").putExtra("DevChNo", 0).putExtra("AlarmTime", "2026-12-16 10:00:00");
        // left while it waits for the preview: nothing opens later
        DeviceState.pushOnline = false;
        org.robolectric.android.controller.ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        World.pass(2100);
        left.pause().stop().destroy();
        DeviceState.pushOnline = true;
        // Real time passes so that background work can finish, and nothing may start after the
        // screen is gone.
        Thread.sleep(1500);
        World.pass(100);
        assertNull(shadowApp.peekNextStartedActivity());

        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        World.pass(2100);
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("GID0001", preview.getStringExtra("deviceUmid"));
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        // The launch is logged in the call log, with the alarm time stored as `_date`.
        new CallLogDatabase(World.app()).queryList(rows, "select * from tb_call_log", null);
        assertEquals("2026-12-16 10:00:00", rows.get(0).get("_date"));
    }

    @Test
    public void refusedCameraShowsTheDialogThatAsksAgain() {
        // Without `World.phone()` the camera is not granted, so the loading screen asks for it
        // first.
        World.empty();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent ask = shadowApp.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // -1 is `PackageManager.PERMISSION_DENIED`; the refusal shows the dialog that offers to
        // ask again.
        screen.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), settings.getComponent().getClassName());

        // back from the settings page without the camera: asked again, refused again, the dialog shows again
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, settings).setup().get();
        // The settings page returns cancelled, which starts another permission request; refusing
        // that must show a new dialog.
        Shadows.shadowOf(page).receiveResult(shadowApp.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class, shadowApp.getNextStartedActivity()).setup().get();
        again.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Writes the text under the temporary web root, creating folders as needed; bytes use the
     * platform charset.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(www.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test
    public void echoDelayForThisPhone() throws Exception {
        World.empty();
        World.phone();
        // The built-in table gives 150 ms for the first maker and model and 100 ms for the second.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 9");
        new AecmDelayConfig(World.app()).initDelay();
        World.await(() -> AccountManager.getInstance().getAecmDelay() == 150);
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G950F");
        new AecmDelayConfig(World.app()).initDelay();
        World.await(() -> AccountManager.getInstance().getAecmDelay() == 100);
    }

    @Test
    public void newerDelayFileIsDownloadedAndUsed() throws Exception {
        World.empty();
        World.phone();
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 9");
        // The served files claim version 2, with a default of 80 and 170 for this phone's maker;
        // the maker's entry wins.
        file("aecm/version.json", "{\"version\": 2}");
        file("aecm/delayTypes.json", "{\"version\": 2, \"default\": 80, \"Xiaomi\": 170}");
        // Port 80 is where the app looks for the delay files.
        HttpServer server = FileServer.start(80, www.getRoot());
        try {
            new AecmDelayConfig(World.app()).checkForUpdate();
            World.await(() -> AccountManager.getInstance().getAecmDelay() == 170);
        } finally {
            // Stopped in `finally`, so the port is free for later tests even if the wait fails.
            server.stop(0);
        }
    }
}
