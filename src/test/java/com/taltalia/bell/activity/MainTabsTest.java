/*
 * Drives MainTabActivity under Robolectric and checks several behaviours. Each bottom tab swaps
 * the fragment in main_content and its own top icon, and back on the device tab does not finish
 * the activity. A network reconnect and a newly added device both reach the CloudServer from the
 * sim package. The version check offers an upgrade only when the served versionCode is higher, and
 * the device list and settings lead to the expected screens. Every test builds its own activity
 * through tabs(), and taps go through tap(), which drains the main looper so posted work has run
 * before any assertion.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.alarm.push.AlarmPushManager;
import app.config.DeviceModels;
import app.config.DeviceState;
import app.detail.CallLogFragment;
import app.detail.DeviceFragment;
import app.detail.FileManagerFragment;
import app.detail.SettingFragment;

import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.sun.net.httpserver.HttpServer;
import com.taltalia.bell.World;
import com.taltalia.bell.utils.AccountManager;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import standin.FileServer;

/**
 * The main tabs, the device list, settings and About, the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Serves as the web root that FileServer publishes in the version test; JUnit creates it
     * before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    /**
     * One shadow for the whole test, so intents started by the tab activity and by the About
     * screen land in the same queue that getNextStartedActivity reads in order.
     */
    private ShadowApplication shadowApp;

    /**
     * Each test starts from World.empty() then World.phone(); the shadow is taken last so it wraps
     * the application those calls leave in place.
     */
    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        shadowApp = Shadows.shadowOf(World.app());
    }

    /**
     * setup() creates, starts and resumes the activity, but the tab fragment may be attached by
     * posted work, so the helper waits until main_content holds a fragment; callers can then test
     * content() without seeing null.
     */
    private MainTabActivity tabs() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        World.await(() -> content(activity) != null);
        return activity;
    }

    /**
     * Returns whatever fragment currently occupies main_content, or null before one is attached.
     */
    private static Fragment content(MainTabActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * performClick runs the listener at once, but fragment transactions and posted runnables only
     * run when the paused main looper is idled, so assertions after tap see the settled screen.
     */
    private static void tap(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the tab
     * text; its shadow reports the resource it came from, letting the test compare resource ids
     * instead of drawable objects.
     */
    private static int topIcon(TextView tab) {
        return Shadows.shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchFragmentsAndIcons() {
        MainTabActivity activity = tabs();
        // The device tab is the one shown on launch.
        assertTrue(content(activity) instanceof DeviceFragment);
        tap(activity.findViewById(R.id.iv_callLog));
        assertTrue(content(activity) instanceof CallLogFragment);
        // The chosen tab switches to its _select icon while the tab left behind goes back to its
        // plain icon, here btn_device.
        assertEquals(R.drawable.btn_calllog_select, topIcon(activity.findViewById(R.id.iv_callLog)));
        assertEquals(R.drawable.btn_device, topIcon(activity.findViewById(R.id.iv_device)));
        tap(activity.findViewById(R.id.iv_file));
        assertTrue(content(activity) instanceof FileManagerFragment);
        tap(activity.findViewById(R.id.iv_setting));
        assertTrue(content(activity) instanceof SettingFragment);
        assertEquals(R.drawable.btn_set_select, topIcon(activity.findViewById(R.id.iv_setting)));
        tap(activity.findViewById(R.id.iv_device));
        assertTrue(content(activity) instanceof DeviceFragment);

        // Back on the device tab is consumed (onKeyDown returns true) and leaves the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    /**
     * Installs a Wi-Fi NetworkInfo in the given state as the active network and sends
     * CONNECTIVITY_ACTION so registered receivers react; World.pass(100) gives them time before
     * the next change.
     */
    private void network(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) World.app().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        World.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        World.pass(100);
    }

    @Test
    public void networkBackChecksTheAlarmsAgain() {
        tabs();
        // An alarm for channel GID0001_1 is raised and alarmsDeleted cleared; after a disconnect
        // followed by a reconnect, the test passes only once the server's first page of up to 50
        // alarms is empty.
        CloudServer.get().raiseAlarm("GID0001_1", 7, new Date());
        AccountManager.getInstance().setAlarmsDeleted(false);
        network(false);
        network(true);
        World.await(() -> CloudServer.get().queryAlarms(1, 50, null).length == 0);
    }

    @Test
    public void addedDeviceGetsItsAlarmsArmed() {
        // The push token for slot 1 and addedDeviceGid are set before the activity starts. Opening
        // the tabs must then register two alarm event types for channel GID0001_1 under that
        // token, the first equal to DeviceModels.alarmTypes[0], and show the success toast.
        World.doorbell("GID0001", "Front");
        World.refresh();
        AlarmPushManager.getInstance().setToken(1, "tok-1");
        DeviceState.addedDeviceGid = "GID0001";
        tabs();
        World.await(() -> CloudServer.get().alarmEvents("tok-1", "GID0001_1").length == 2);
        assertEquals(DeviceModels.alarmTypes[0], CloudServer.get().alarmEvents("tok-1", "GID0001_1")[0]);
        World.await(() -> World.app().getString(R.string.DM_OpenPush_Success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckOffersANewerVersionOnly() throws Exception {
        // A version file with versionCode 2 is written into the served folder, and getVersion() is
        // triggered before the activity is built.
        File version = new File(www.getRoot(), "version");
        Files.write(version.toPath(), "{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"http://upgrade-server.example:1443/a.apk\"}".getBytes());
        HttpServer server = FileServer.start(1443, www.getRoot());
        try {
            com.taltalia.bell.version.AppVersionManager.getInstance().getVersion();
            tabs();
            World.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            // Accepting the offer starts an activity whose data is exactly the url from the
            // version file.
            tap(offer.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("http://upgrade-server.example:1443/a.apk", shadowApp.getNextStartedActivity().getData().toString());

            // Clearing the latest dialog makes the null check below reflect only the second
            // launch; with versionCode 1 no offer may appear within the 1000 passed.
            ShadowDialog.reset();
            Files.write(version.toPath(), "{\"versionCode\": 1, \"versionName\": \"1.0\", \"url\": \"x\"}".getBytes());
            com.taltalia.bell.version.AppVersionManager.getInstance().getVersion();
            tabs();
            World.pass(1000);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Stopped in finally so a failed assertion does not leave port 1443 bound for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void deviceTabListsAndOpens() {
        // The device exists only as a CloudServer entry pointing at the sim device's ip and port;
        // the list must load it from there and show the single item as Gate (2).
        SimDevice gate = SimDevice.add("GID0002");
        gate.cameras = 2;
        CloudServer.get().addDevice("Gate", 2, 1009, "GID0002", gate.ip, gate.port, "admin", "1234", 2, 0);
        MainTabActivity activity = tabs();
        ListView list = activity.findViewById(R.id.lv_device);
        World.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Gate (2)", list.getAdapter().getItem(0));
        // performItemClick with a null view at position 0 fires the list's item listener, which
        // must start PreviewActivity with the GID as deviceUmid.
        list.performItemClick(null, 0, 0);
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("GID0002", preview.getStringExtra("deviceUmid"));
        tap(activity.findViewById(R.id.iv_add));
        assertEquals(AddListActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpensAbout() {
        MainTabActivity activity = tabs();
        tap(activity.findViewById(R.id.iv_setting));
        tap(activity.findViewById(R.id.ll_about));
        Intent about = shadowApp.getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The About screen is built from the very intent the settings tab started, and shows
        // versionName 1.0.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tv_version_about)).getText().toString());
        tap(screen.findViewById(R.id.bt_privacy_policy));
        Intent view = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(World.app().getString(R.string.ST_Privacy_Policy_URL), view.getDataString());
        // Two taps on the icon, two on the version text and one on the app name; the next started
        // activity after the privacy link must be DebugActivity, so none of the earlier taps may
        // start anything else.
        for (int id : new int[]{R.id.iv_icon, R.id.iv_icon, R.id.tv_version_about, R.id.tv_version_about, R.id.tv_app_name}) {
            tap(screen.findViewById(id));
        }
        assertEquals(DebugActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }
}
