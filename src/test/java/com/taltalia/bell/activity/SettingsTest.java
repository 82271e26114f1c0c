/*
 * Drives a doorbell's settings screens end to end against the simulated door and cloud server, and
 * checks what each tap leaves in the store, on the server and on the door. Every test starts from
 * the world `setUp` builds: one doorbell, selected, with its ability saved and one push token
 * shared by the app and the server. The helpers `openConfig`, `tap` and `pickOption` open a
 * screen, click and choose a list entry, running the main looper after each so that posted dialogs
 * and toasts exist before the asserts. `World.await` polls for results that arrive off the main
 * thread.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.alarm.push.AlarmPushManager;
import app.calllog.CallLogDatabase;
import app.config.DeviceModels;
import app.device.DeviceManager;

import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.Player.Source.TDevNodeInfor;
import com.taltalia.bell.World;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.utils.AccountManager;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A doorbell's settings and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The simulated doorbell; tests set its fields before a screen opens and read them after to
     * see what the app sent.
     */
    private SimDevice door;
    private ShadowApplication shadowApp;
    private ConfigActivity config;

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        door = World.doorbell("GID0001", "Front");
        // Stream mode 1 is what the config screen first shows as `DM_Preview_AoWithVo_10`.
        door.frameMode = 1;
        // Refresh runs after the doorbell is made and before it is selected, so the device lists
        // hold it.
        World.refresh();
        DeviceManager.getInstance().selectDevice("GID0001");
        AccountManager.getInstance().saveAbility("GID0001", door.ability);
        // Both sides get the same token, so `alarmEvents("tok-1", ...)` reads back what the
        // screens registered.
        AlarmPushManager.getInstance().setToken(1, "tok-1");
        CloudServer.get().pushToken = "tok-1";
        shadowApp = Shadows.shadowOf(World.app());
    }

    /**
     * A fresh config screen, built each call, replaces the field; it waits until the stream-mode
     * label has text, which tests use as the sign that the screen's first read from the door is
     * done.
     */
    private ConfigActivity openConfig() {
        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        World.await(() -> config.findViewById(R.id.tv_bit_str_cur) != null
                && ((TextView) config.findViewById(R.id.tv_bit_str_cur)).getText().length() > 0);
        return config;
    }

    /**
     * Clicks the view and then drains the main looper, so work the click posts has run before the
     * caller checks it.
     */
    private void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works on the most recent dialog's list; the item is clicked with no view and with the
     * position as both position and id.
     */
    private void pickOption(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_adddev);
        list.performItemClick(null, position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * False when no toast has shown, since the resource text then has nothing to equal.
     */
    private boolean toast(int res) {
        return World.app().getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockCountAndIntercomModeAreKept() {
        openConfig();
        assertEquals("Front", ((TextView) config.findViewById(R.id.tv_device_name)).getText().toString());
        // Option 1 of the lock-count list is stored as 2 locks and shown as "2".
        tap(config, R.id.ll_select_lock_num);
        pickOption(1);
        assertEquals(2, AccountManager.getInstance().getLockNum("GID0001"));
        assertEquals("2", ((TextView) config.findViewById(R.id.tv_lock_num)).getText().toString());
        // Option 1 of the intercom-mode list turns push-to-talk off.
        tap(config, R.id.ll_select_voice_model);
        pickOption(1);
        assertFalse(AccountManager.getInstance().isPushTalk("GID0001"));
    }

    @Test
    public void streamModeReadAndSet() {
        openConfig();
        assertEquals(World.app().getString(R.string.DM_Preview_AoWithVo_10), ((TextView) config.findViewById(R.id.tv_bit_str_cur)).getText().toString());
        tap(config, R.id.ll_bit_str_switch);
        // Option 2 of the stream list must reach the door as frame mode 2 and then be shown as
        // `DM_Preview_PicWithVo`.
        pickOption(2);
        World.await(() -> door.frameMode == 2);
        World.await(() -> World.app().getString(R.string.DM_Preview_PicWithVo).equals(((TextView) config.findViewById(R.id.tv_bit_str_cur)).getText().toString()));
    }

    /**
     * The resource id the switch's drawable was built from, which tells on from off.
     */
    private int switchIcon(int id) {
        return Shadows.shadowOf(((ImageView) config.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alertSwitchesSetOnTheServerAndReadBack() {
        openConfig();
        // Turning the ring alert on registers `DeviceModels.alarmTypes.length` events under the
        // key `GID0001_1`.
        tap(config, R.id.iv_ring_alert);
        World.await(() -> toast(R.string.DM_OpenPush_Success));
        assertEquals(DeviceModels.alarmTypes.length, CloudServer.get().alarmEvents("tok-1", "GID0001_1").length);
        // After the motion alert is turned on, the count under the same key equals
        // `DeviceModels.wifiTypes.length`.
        tap(config, R.id.iv_move_alert);
        World.await(() -> toast(R.string.DM_OpenMotionPush_Success));
        assertEquals(DeviceModels.wifiTypes.length, CloudServer.get().alarmEvents("tok-1", "GID0001_1").length);

        // the stored switches are forgotten; the screen reads them from the server
        AccountManager.getInstance().setAlarmPushEnabled("GID0001", false);
        AccountManager.getInstance().setSetupPushEnabled("GID0001", false);
        openConfig();
        World.await(() -> switchIcon(R.id.iv_ring_alert) == R.drawable.btn_switch_on && switchIcon(R.id.iv_move_alert) == R.drawable.btn_switch_on);
        tap(config, R.id.iv_ring_alert);
        World.await(() -> toast(R.string.DM_ClosePush_Success));
        // Turning the ring alert off leaves exactly one event registered.
        assertEquals(1, CloudServer.get().alarmEvents("tok-1", "GID0001_1").length);
    }

    @Test
    public void syncTime() {
        openConfig();
        long before = System.currentTimeMillis() / 1000;
        tap(config, R.id.bt_syn_time);
        World.await(() -> toast(R.string.DM_Synchronization_Success));
        // The zone offset in seconds; the door's clock must equal UTC seconds plus this offset, to
        // within 5 s.
        long offset = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(door.clockSeconds - offset - before) < 5);

        // a phone at UTC+14, whose date is a day ahead of GMT's until 14:00
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            long at = System.currentTimeMillis() / 1000;
            tap(config, R.id.bt_syn_time);
            // At UTC+14 the door must read 14 × 3600 seconds ahead of UTC, so the phone's local
            // date is sent even where it differs from GMT's.
            World.await(() -> Math.abs(door.clockSeconds - 14 * 3600 - at) < 5);
        } finally {
            // The zone is put back even if the wait fails, so later tests run in the default zone.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deleteIsRefusedWhileAnAlertIsOn() {
        AccountManager.getInstance().setAlarmPushEnabled("GID0001", true);
        // The server holds the ring alarms, so the screen shows the ring switch on.
        CloudServer.get().setAlarm("tok-1", "GID0001_1", DeviceModels.alarmTypes);
        openConfig();
        World.await(() -> switchIcon(R.id.iv_ring_alert) == R.drawable.btn_switch_on);
        tap(config, R.id.bt_del_device);
        assertTrue(toast(R.string.DM_Turn_Off_Ring_Alerts_First));
        // The refused delete leaves both nodes on the server.
        assertEquals(2, CloudServer.get().listNodes().size());

        // With the server's alarm list empty the reopened screen shows the switch off, and delete
        // is allowed.
        CloudServer.get().setAlarm("tok-1", "GID0001_1", new int[0]);
        openConfig();
        World.await(() -> switchIcon(R.id.iv_ring_alert) == R.drawable.btn_switch_off);
        tap(config, R.id.bt_del_device);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        World.await(() -> CloudServer.get().listNodes().isEmpty());
        // Deleting removes every node, returns to the tab screen, and a refresh then finds no
        // groups.
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        World.refresh();
        assertTrue(DeviceManager.groups.isEmpty());
    }

    @Test
    public void editNameAndChannels() {
        // Editing is refused while ring alerts are on, and an empty name is refused before
        // anything is sent.
        AccountManager.getInstance().setAlarmPushEnabled("GID0001", true);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        tap(edit, R.id.iv_edit);
        assertTrue(toast(R.string.DM_Turn_Off_Ring_Alerts_First));
        AccountManager.getInstance().setAlarmPushEnabled("GID0001", false);
        tap(edit, R.id.iv_edit);
        EditText name = edit.findViewById(R.id.et_device_name);
        name.setText("");
        tap(edit, R.id.iv_save);
        assertTrue(toast(R.string.DV_Name_Invalid));
        name.setText("Gate");
        tap(edit, R.id.iv_channels);
        Dialog choose = ShadowDialog.getLatestDialog();
        // Tapping the icon at index 1 of the channel row changes the layout, so after saving the
        // group holds 2 children, the first named after the device plus " 1".
        tapChannelIcon(choose, 1);
        tap(edit, R.id.iv_save);
        World.await(() -> toast(R.string.DM_ModifyInfo_Success));
        assertEquals("Gate", DeviceManager.currentDevice.getDevicename());
        assertEquals(2, DeviceManager.currentGroup.getChildCount());
        assertEquals("Gate 1", DeviceManager.currentGroup.getChild(0).getDevice().getDevicename());
    }

    /**
     * The channel row has no id, so it is found by its shape.
     */
    private static void tapChannelIcon(Dialog dialog, int index) {
        android.view.ViewGroup row = findRow(dialog.getWindow().getDecorView());
        row.getChildAt(index).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first over the view tree; returns the first `LinearLayout` with exactly 3 children
     * whose first child is an `ImageView`, or null when none matches.
     */
    private static android.view.ViewGroup findRow(View v) {
        if (v instanceof android.widget.LinearLayout && ((android.widget.LinearLayout) v).getChildCount() == 3
                && ((android.widget.LinearLayout) v).getChildAt(0) instanceof ImageView) {
            return (android.view.ViewGroup) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.ViewGroup r = findRow(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void changePassword() {
        DoorPasswordActivity screen = Robolectric.buildActivity(DoorPasswordActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.et_old_pass);
        EditText fresh = screen.findViewById(R.id.et_new_pass);
        EditText confirm = screen.findViewById(R.id.et_confirm_pass);
        old.setText("1234");
        fresh.setText("5678");
        // A confirmation that differs is refused with `DM_Pwd_Not_Match` before any request.
        confirm.setText("5679");
        tap(screen, R.id.iv_save);
        assertTrue(toast(R.string.DM_Pwd_Not_Match));
        // A wrong old password reaches the door, which answers with a failure and keeps "1234".
        old.setText("0000");
        confirm.setText("5678");
        tap(screen, R.id.iv_save);
        World.await(() -> toast(R.string.DM_EditPwd_Fail));
        assertEquals("1234", door.password);
        old.setText("1234");
        tap(screen, R.id.iv_save);
        World.await(() -> toast(R.string.DM_EditPwd_Success));
        assertEquals("5678", door.password);
        // The new password must also be written into the stored node's connection parameters, read
        // back by `TDevNodeInfor`.
        String params = CloudServer.get().listNodes().get(0).conn_params;
        assertEquals("5678", TDevNodeInfor.changeToTDevNodeInfor(params, 0).pDevPwd);
    }

    /** The message of the dialog on show. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    @Test
    public void firmwareUpgrade() {
        // The screen shows this version as V101R002B003 and the door's current one as
        // V101R002B001.
        door.latestFirmware = "101002003";
        DeviceUpgradeActivity screen = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup().get();
        World.await(() -> ((TextView) screen.findViewById(R.id.tv_new_version)).getText().length() > 0);
        assertEquals("V101R002B001", ((TextView) screen.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals("V101R002B003", ((TextView) screen.findViewById(R.id.tv_new_version)).getText().toString());
        tap(screen, R.id.bt_upgrade);
        assertEquals(World.app().getString(R.string.K2687_upgradeInfo), message());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        World.await(() -> World.app().getString(R.string.K2688_upgradeSuccess_1).equals(message()));
        assertEquals("101002003", door.firmware);

        // up to date now: no upgrade is offered
        tap(screen, R.id.bt_upgrade);
        assertEquals(World.app().getString(R.string.K2685_isNewVersion), message());
    }

    @Test
    public void upgradeAlreadyRunningIsReported() {
        door.latestFirmware = "101002003";
        // The door handles this message before the screen opens; the upgrade request that follows
        // is then answered with `K2693_upgrading`.
        door.handle(2041, new byte[1]);
        DeviceUpgradeActivity screen = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup().get();
        World.await(() -> ((TextView) screen.findViewById(R.id.tv_new_version)).getText().length() > 0);
        tap(screen, R.id.bt_upgrade);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        World.await(() -> World.app().getString(R.string.K2693_upgrading).equals(message()));
    }

    @Test
    public void wifiAndDoorDelayScreens() {
        openConfig();
        tap(config, R.id.ll_config_wifi);
        Intent wifi = shadowApp.getNextStartedActivity();
        assertEquals(WifiInfoActivity.class.getName(), wifi.getComponent().getClassName());
        // The Wi-Fi screen gets the id under "GID", the door-delay screen under "gid"; extra keys
        // are case-sensitive.
        assertEquals("GID0001", wifi.getStringExtra("GID"));

        tap(config, R.id.ll_door_delay);
        Intent delay = shadowApp.getNextStartedActivity();
        assertEquals("GID0001", delay.getStringExtra("gid"));
        saveDoorDelay(delay, 3, "5s");
        // A second device is saved separately, so each gid must keep its own row.
        saveDoorDelay(new Intent(World.app(), DoorDelayActivity.class).putExtra("gid", "GID0002"), 1, "2s");
        assertDoorDelay("GID0001", "5s", 3);
        assertDoorDelay("GID0002", "2s", 1);
    }

    /**
     * Opens the delay screen from the intent, sets the seek bar, checks the label (position 3
     * shows "5s", position 1 "2s"), saves and expects the screen to finish.
     */
    private void saveDoorDelay(Intent intent, int position, String shown) {
        DoorDelayActivity screen = Robolectric.buildActivity(DoorDelayActivity.class, intent).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekbar_cloud_step)).setProgress(position);
        assertEquals(shown, screen.tvDelayTime.getText().toString());
        tap(screen, R.id.iv_save_door_delay);
        assertTrue(screen.isFinishing());
    }

    /**
     * Exactly one row must exist for the gid; a second row fails at `moveToNext`.
     */
    private void assertDoorDelay(String gid, String delay, int position) {
        CallLogDatabase db = new CallLogDatabase(World.app());
        Cursor c = db.rawQuery("select _delay_time, _seekbar_position from tb_device where _gid = ?", new String[]{gid});
        assertTrue(c.moveToFirst());
        assertEquals(delay, c.getString(0));
        assertEquals(position, c.getInt(1));
        assertFalse(c.moveToNext());
        c.close();
        db.close();
    }
}
