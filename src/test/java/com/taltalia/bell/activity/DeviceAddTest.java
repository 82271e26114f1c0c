/*
 * Drives the add-doorbell screens against SimDevice doorbells and CloudServer. It covers routing
 * between the add screens and adding by GID with refusals for a bad GID, password or an offline
 * doorbell. It also covers reading a GID from a QR frame and the LAN search list. The Wi-Fi set-up
 * chain runs from the intro screen through network choice and password to adding the doorbell,
 * then a timeout, an empty scan, and re-sending Wi-Fi to an added doorbell. Each step builds the
 * next screen from the intent the previous one started.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.device.DeviceManager;

import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltalia.bell.World;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.entity.DeviceInfo;
import com.taltalia.bell.utils.AccountManager;
import com.zxing.activity.CaptureActivity;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a doorbell: by GID, by QR code, from the LAN, and through its Wi-Fi set-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAddTest {

    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        shadowApp = Shadows.shadowOf(World.app());
    }

    /**
     * Idling after the click lets posted work run and records any activity it starts.
     */
    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops one started activity each call, so a wait like await(() -> X.equals(next())) discards
     * every other screen started before X.
     */
    private String next() {
        Intent i = shadowApp.getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void addScreensRoute() {
        AddListActivity list = Robolectric.buildActivity(AddListActivity.class).setup().get();
        tap(list, R.id.bt_add_new);
        assertEquals(ProduceChooseActivity.class.getName(), next());
        ProduceChooseActivity choose = Robolectric.buildActivity(ProduceChooseActivity.class).setup().get();
        tap(choose, R.id.ll_type_7410);
        Intent intro = shadowApp.getNextStartedActivity();
        assertEquals("7410", intro.getStringExtra("device_type"));
        DevConfigIntroduceActivity introScreen = Robolectric.buildActivity(DevConfigIntroduceActivity.class, intro).setup().get();
        assertEquals(World.app().getString(R.string.DM_how_to_reset_device_7410), ((TextView) introScreen.findViewById(R.id.tv_note)).getText().toString());

        tap(list, R.id.bt_add_online);
        assertEquals(OnlineDeviceActivity.class.getName(), next());
        OnlineDeviceActivity online = Robolectric.buildActivity(OnlineDeviceActivity.class).setup().get();
        tap(online, R.id.bt_add_online);
        assertEquals(LanSearchActivity.class.getName(), next());
        tap(online, R.id.btn_add_manual);
        assertEquals(DeviceAddActivity.class.getName(), next());
    }

    private DeviceAddActivity form(String gid, String password) {
        DeviceAddActivity form = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_gid)).setText(gid);
        ((EditText) form.findViewById(R.id.et_device_password)).setText(password);
        return form;
    }

    @Test
    public void addByGid() {
        // Two cameras make two channels. Adding it must create one group with two children and the
        // default name, save the channel info and record the device ability.
        SimDevice d = SimDevice.add("GID0005");
        d.cameras = 2;
        DeviceAddActivity form = form("GID0005", "1234");
        tap(form, R.id.bt_confirm);
        World.await(() -> MainTabActivity.class.getName().equals(next()));
        assertEquals(1, DeviceManager.groups.size());
        assertEquals(2, DeviceManager.groups.get(0).getChildCount());
        assertEquals(World.app().getString(R.string.OT_Default_DeviceName), DeviceManager.groups.get(0).getDevice().getDevicename());
        assertEquals(2, DeviceChannelsInfo.load("GID0005").getTotalChannelNum());
        assertTrue(AccountManager.getInstance().getDeviceAbility("GID0005").isAbility1Bit7());
    }

    @Test
    public void formRefusals() {
        SimDevice d = SimDevice.add("GID0006");
        // An empty GID is refused at once with a toast. The wrong password and the offline
        // doorbell are refused only after a server round trip, hence the waits. None of the
        // attempts may leave a node on the account.
        DeviceAddActivity form = form("", "1234");
        tap(form, R.id.bt_confirm);
        assertEquals(World.app().getString(R.string.DV_Gid_Invalid), ShadowToast.getTextOfLatestToast());
        form = form("GID0006", "0000");
        tap(form, R.id.bt_confirm);
        World.await(() -> World.app().getString(R.string.LV_LockPwd_Error).equals(ShadowToast.getTextOfLatestToast()));
        // Same password the first attempt used, so only the offline state explains the refusal.
        d.online = false;
        form = form("GID0006", "1234");
        tap(form, R.id.bt_confirm);
        World.await(() -> World.app().getString(R.string.DM_Preview_Devices_Off_Line).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, CloudServer.get().listNodes().size());
    }

    @Test
    public void qrCodeFillsTheGid() throws Exception {
        // Draws GID0007 as a 200 by 200 QR code, black where the matrix is set and white
        // elsewhere, both fully opaque.
        BitMatrix m = new QRCodeWriter().encode("GID0007", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                code.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Static field the scanner reads its frame from, set before CaptureActivity is built.
        CaptureActivity.cameraFrame = code;
        DeviceAddActivity form = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        tap(form, R.id.iv_qr);
        Intent scan = shadowApp.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Hands the scanner's result back to the form as its activity result, which fills the GID
        // field.
        Shadows.shadowOf(form).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        assertEquals("GID0007", ((EditText) form.findViewById(R.id.et_gid)).getText().toString());
    }

    @Test
    public void lanSearchListsTheSupportedModel() throws Exception {
        // Two doorbells answer on the LAN, but the one with model flag X0001 must be left out, so
        // the list shows one row.
        SimDevice.add("GIDLAN1").onLan = true;
        SimDevice other = SimDevice.add("GIDLAN2");
        other.onLan = true;
        other.modelFlag = "X0001";
        LanSearchActivity search = Robolectric.buildActivity(LanSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lv_devices);
        World.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("GIDLAN1", ((DeviceInfo) list.getAdapter().getItem(0)).gid);

        SimDevice.add("GIDLAN3").onLan = true;
        SwipeRefreshLayout pull = search.findViewById(R.id.srl_main);
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, which runs the same refresh a pull would without a gesture. The new doorbell
        // then makes two rows.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        World.await(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        Intent add = shadowApp.getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
        // Tapping a row opens the manual form with that row's GID already filled in.
        assertEquals("GIDLAN1", add.getStringExtra("GID"));
    }

    private void scanFinds(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Only the SSID is set. With no arguments the scan finds nothing.
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            results.add(r);
        }
        WifiManager wm = (WifiManager) World.app().getSystemService(android.content.Context.WIFI_SERVICE);
        Shadows.shadowOf(wm).setScanResults(results);
    }

    @Test
    public void wifiSetUpOfANewDoorbell() {
        // On the LAN but offline, as a new doorbell awaiting Wi-Fi. The scan sees one network,
        // Home.
        SimDevice d = SimDevice.add("GID0008");
        d.onLan = true;
        d.online = false;
        scanFinds("Home");
        Intent intro = new Intent().putExtra("device_type", "9440");
        DevConfigIntroduceActivity introScreen = Robolectric.buildActivity(DevConfigIntroduceActivity.class, intro).setup().get();
        tap(introScreen, R.id.bt_continue);
        Intent auto = shadowApp.getNextStartedActivity();
        assertEquals(AutoConnectWifiActivity.class.getName(), auto.getComponent().getClassName());

        Robolectric.buildActivity(AutoConnectWifiActivity.class, auto).setup();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A Wi-Fi state broadcast reporting a connected network moves the auto-connect screen on
        // to the manual-connect guide.
        World.app().sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", connected));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent handle = shadowApp.getNextStartedActivity();
        assertEquals(HandleConnectWifiActivity.class.getName(), handle.getComponent().getClassName());

        HandleConnectWifiActivity guide = Robolectric.buildActivity(HandleConnectWifiActivity.class, handle).setup().get();
        tap(guide, R.id.bt_next);
        Intent choose = shadowApp.getNextStartedActivity();
        DevConfigActivity networks = Robolectric.buildActivity(DevConfigActivity.class, choose).setup().get();
        ListView list = networks.findViewById(R.id.lv_device_list);
        // The choice list shows the scanned network. Tapping it passes its SSID to the password
        // screen.
        World.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent conf = shadowApp.getNextStartedActivity();
        assertEquals("Home", conf.getStringExtra("SSID"));

        DeviceConfWifiActivity password = Robolectric.buildActivity(DeviceConfWifiActivity.class, conf).setup().get();
        ((EditText) password.findViewById(R.id.et_wifi_password)).setText("secret12");
        tap(password, R.id.bt_next);
        // the phone's Wi-Fi (the doorbell's hotspot) becomes the app's network
        ConnectivityManager cm = World.app().getSystemService(ConnectivityManager.class);
        // Tells each registered network callback that the network is available, which is what
        // sends the doorbell its Wi-Fi settings.
        for (ConnectivityManager.NetworkCallback cb : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(cm.getActiveNetwork());
        }
        World.await(() -> "Home".equals(d.wifiSsid));
        assertEquals("secret12", d.wifiPassword);
        // The next screen is expected only after 31 s of looper time have passed.
        World.pass(31_000);
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent after = shadowApp.getNextStartedActivity();
        assertEquals(AfterWifiConfigDeviceAddActivity.class.getName(), after.getComponent().getClassName());
        // The add screen receives the GID of the doorbell just configured, and confirming adds it
        // as the account's first group.
        assertEquals("GID0008", after.getStringExtra("GID"));

        AfterWifiConfigDeviceAddActivity add = Robolectric.buildActivity(AfterWifiConfigDeviceAddActivity.class, after).setup().get();
        tap(add, R.id.bt_confirm);
        World.await(() -> MainTabActivity.class.getName().equals(next()));
        assertEquals("GID0008", DeviceManager.groups.get(0).getDevice().getSerial());
    }

    @Test
    public void doorbellThatNeverComesOnlineTimesOut() {
        SimDevice d = SimDevice.add("GID0009");
        d.onLan = true;
        d.online = false;
        // Null, so the wait below can tell when the app has sent its Wi-Fi settings.
        d.wifiSsid = null;
        DeviceConfWifiActivity password = Robolectric.buildActivity(DeviceConfWifiActivity.class,
                new Intent().putExtra("SSID", "").putExtra("before", "DevConfigActivity")).setup().get();
        tap(password, R.id.bt_next);
        ConnectivityManager cm = World.app().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback cb : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(cm.getActiveNetwork());
        }
        World.await(() -> d.wifiSsid != null);
        // 160 s of looper time, one second at a time. The doorbell never comes online, so the app
        // must give up and go back to the intro screen with the offline toast.
        for (int i = 0; i < 160; i++) {
            World.pass(1000);
        }
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(DevConfigIntroduceActivity.class.getName(), next());
        assertEquals(World.app().getString(R.string.key_device_add_device_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkInRangeLeadsToNoFindDevice() {
        // An empty scan makes the network choice screen go straight to NoFindDeviceActivity.
        scanFinds();
        Robolectric.buildActivity(DevConfigActivity.class, new Intent().putExtra("device_type", "9440")).setup();
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(NoFindDeviceActivity.class.getName(), next());
    }

    @Test
    public void wifiOfAnAddedDoorbellIsSentAgain() {
        // Already on the account and loaded, so WifiInfoActivity can find it by GID.
        SimDevice d = World.doorbell("GID0001", "Front");
        World.refresh();
        scanFinds("Office");
        WifiInfoActivity info = Robolectric.buildActivity(WifiInfoActivity.class,
                new Intent().putExtra("GID", "GID0001").putExtra("before", "ConfigActivity")).setup().get();
        ListView list = info.findViewById(R.id.lv_devices);
        World.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent conf = shadowApp.getNextStartedActivity();
        DeviceConfWifiActivity password = Robolectric.buildActivity(DeviceConfWifiActivity.class, conf).setup().get();
        ((EditText) password.findViewById(R.id.et_wifi_password)).setText("office99");
        // No network callbacks are fired here, unlike the new-doorbell set-up, yet the doorbell
        // must still receive the SSID and password and the success toast must show.
        tap(password, R.id.bt_next);
        World.await(() -> "Office".equals(d.wifiSsid));
        assertEquals("office99", d.wifiPassword);
        World.await(() -> World.app().getString(R.string.DM_Configuration_Success).equals(ShadowToast.getTextOfLatestToast()));

        // With nothing in range, a fresh screen must show its warning instead of a list.
        scanFinds();
        WifiInfoActivity empty = Robolectric.buildActivity(WifiInfoActivity.class,
                new Intent().putExtra("GID", "GID0001").putExtra("before", "ConfigActivity")).setup().get();
        World.await(() -> empty.findViewById(R.id.tv_warning).getVisibility() == View.VISIBLE);
    }
}
