/*
 * Calls DeviceManager's singleton methods the way the screens do, against SimDevice and
 * CloudServer objects that each test configures. Each asynchronous call gets a Heard callback, and
 * the test blocks on World.await until one of its hooks has run. It then checks which of success,
 * cancel or reset fired and what value came with it. World.doorbell registers a device and
 * World.refresh reloads the static DeviceManager.groups; tests refresh after any server change
 * before reading groups.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.callback.dialog.DialogTaskCallback;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.Player.web.response.DevState;
import com.taltalia.bell.World;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.entity.DeviceInfo;
import com.taltalia.bell.entity.DeviceModifyInfo;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.entity.TimeRange;
import com.taltalia.bell.utils.AccountManager;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/**
 * The device layer as the screens call it, through the stand-in server and doorbells.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    /**
     * The shared singleton; state such as DeviceManager.groups and currentDevice is static and
     * read directly by the tests.
     */
    private final DeviceManager dm = DeviceManager.getInstance();
    private Context ctx;

    /** Records what a callback heard. */
    static class Heard extends DialogTaskCallback {
        /**
         * success and cancelled hold the result each hook was given; the booleans record which
         * hook ran, since a null result cannot tell them apart. All three hooks set done, which is
         * what await polls.
         */
        Object success;
        boolean succeeded;
        Object cancelled;
        boolean wasCancelled;
        boolean reset;
        boolean done;

        @Override
        public void onSuccess(Object result) {
            success = result;
            succeeded = true;
            done = true;
        }

        @Override
        public void onCancelled(Object result) {
            cancelled = result;
            wasCancelled = true;
            done = true;
        }

        @Override
        public void reset() {
            // Reset comes with no result; the tests expect it for an unreachable server and for a
            // rejected old password.
            reset = true;
            done = true;
        }
    }

    /**
     * Blocks until any hook has run, then returns the same Heard, so a call reads as
     * await(heard).success.
     */
    private Heard await(Heard heard) {
        World.await(() -> heard.done);
        return heard;
    }

    @Before
    public void setUp() {
        World.empty();
        ctx = World.app();
    }

    private Group group(String gid) {
        // Linear search of the static group list by the parent device's serial; returns null when
        // no group matches, which addRenameDelete uses as proof of removal.
        for (Group g : DeviceManager.groups) {
            if (g.getDevice().getSerial().equals(gid)) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void listRebuiltIntoGroupsAndChannels() {
        // GID0002 has two cameras and is added to the server under the same serial. After refresh
        // it is one group with two channel children, named after the device plus a one-based
        // number, while iChNo is zero-based: child 1 is "Gate 2" with iChNo 1.
        SimDevice two = SimDevice.add("GID0002");
        two.cameras = 2;
        CloudServer.get().addDevice("Gate", 2, 1009, "GID0002", two.ip, two.port, "admin", "1234", 2, 0);
        World.doorbell("GID0001", "Front");
        World.refresh();
        assertEquals(2, DeviceManager.groups.size());
        Group gate = group("GID0002");
        assertEquals(2, gate.getChildCount());
        assertEquals("Gate 2", gate.getChild(1).getDevice().getDevicename());
        assertEquals(1, gate.getChild(1).getDevice().iChNo);
        assertEquals(1, group("GID0001").getChildCount());
    }

    @Test
    public void serverErrorReachesTheListener() {
        World.doorbell("GID0001", "Front");
        World.refresh();
        // The list loads once; then the server becomes unreachable, and the second refresh must
        // end in reset rather than success or cancel.
        CloudServer.get().reachable = false;
        Heard heard = new Heard();
        dm.refreshDeviceList(ctx, heard);
        await(heard);
        assertTrue(heard.reset);
    }

    @Test
    public void addRenameDelete() {
        SimDevice d = SimDevice.add("GID0003");
        // The serial field is set apart from the constructor; the add must succeed on the server
        // before the list is refreshed and read.
        Device device = new Device(false, null, "Porch", "GID0003", 1, "admin", "1234", 0);
        device.serial = "GID0003";
        assertTrue(await(addDevice(device)).succeeded);
        World.refresh();
        Group porch = group("GID0003");
        assertEquals("Porch", porch.getDevice().getDevicename());

        DeviceModifyInfo edit = new DeviceModifyInfo();
        edit.setDeviceName("Back");
        edit.setDeviceSerial("GID0003");
        edit.setUserName("admin");
        // The password is taken from the SimDevice, so the modify request carries the one the
        // device holds.
        edit.setDevicePassword(d.password);
        assertTrue(await(modify(edit, porch)).succeeded);
        World.refresh();
        assertEquals("Back", group("GID0003").getDevice().getDevicename());
        // Renaming the group also renames its channel child, with the number suffix kept.
        assertEquals("Back 1", group("GID0003").getChild(0).getDevice().getDevicename());

        Heard deleted = await(delete(group("GID0003").getDevice()));
        assertTrue(deleted.succeeded);
        World.refresh();
        assertNull(group("GID0003"));
    }

    private Heard addDevice(Device device) {
        Heard heard = new Heard();
        dm.addDevice(ctx, PlayerManager.clientCore, device, heard);
        return heard;
    }

    private Heard modify(DeviceModifyInfo edit, Group group) {
        Heard heard = new Heard();
        dm.modifyNodeInfo(ctx, edit, group, heard);
        return heard;
    }

    private Heard delete(Device device) {
        Heard heard = new Heard();
        dm.deleteDevice(ctx, PlayerManager.clientCore, device, heard);
        return heard;
    }

    @Test
    public void renameOfAnUnknownNodeFails() {
        World.doorbell("GID0001", "Front");
        World.refresh();
        Group front = group("GID0001");
        // The node is removed on the server only, so the group still holds a node id the server no
        // longer knows; the rename must end through onCancelled and not onSuccess.
        CloudServer.get().deleteNode(front.getDevice().getPlaynode().node.dwNodeId);
        DeviceModifyInfo edit = new DeviceModifyInfo();
        edit.setDeviceName("X");
        Heard heard = await(modify(edit, front));
        assertTrue(heard.wasCancelled && !heard.succeeded);
    }

    @Test
    public void deviceStates() {
        World.doorbell("GID0001", "Front");
        // GID0002 is registered offline. One DevState comes back per group: state 1 for the online
        // GID0001 and 0 for the other.
        World.doorbell("GID0002", "Gate").online = false;
        World.refresh();
        Heard heard = new Heard();
        dm.queryDeviceStates(ctx, PlayerManager.clientCore, DeviceManager.groups, heard);
        @SuppressWarnings("unchecked") List<DevState> states = (List<DevState>) await(heard).success;
        for (DevState s : states) {
            assertEquals(s.dev_id.equals("GID0001") ? 1 : 0, s.state);
        }
        assertEquals(2, states.size());
    }

    @Test
    public void newDeviceIsCheckedAndItsLayoutStored() {
        SimDevice d = SimDevice.add("GID0004");
        d.cameras = 2;
        Heard ok = new Heard();
        // Device is subclassed anonymously only to set pwd in an instance initialiser. With the
        // right password the check succeeds and stores the channel layout and ability for GID0004,
        // read back here from DeviceChannelsInfo and AccountManager.
        dm.checkNewDevice(new Device("GID0004", null, "admin", 0, 0) {{ pwd = "1234"; }}, ok);
        assertTrue(await(ok).succeeded);
        assertEquals(2, DeviceChannelsInfo.load("GID0004").getTotalChannelNum());
        assertTrue(AccountManager.getInstance().getDeviceAbility("GID0004").isAbility1Bit7());

        Heard wrong = new Heard();
        dm.checkNewDevice(new Device("GID0004", null, "admin", 0, 0) {{ pwd = "9999"; }}, wrong);
        // A wrong password ends in onCancelled with -102 and shows the lock password error toast.
        assertEquals(-102, await(wrong).cancelled);
        assertEquals(ctx.getString(R.string.LV_LockPwd_Error), ShadowToast.getTextOfLatestToast());

        d.online = false;
        Heard offline = new Heard();
        dm.checkNewDevice(new Device("GID0004", null, "admin", 0, 0) {{ pwd = "1234"; }}, offline);
        // An offline device ends in onCancelled with -112 and shows the offline toast instead.
        assertEquals(-112, await(offline).cancelled);
        assertEquals(ctx.getString(R.string.DM_Preview_Devices_Off_Line), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceCommands() {
        SimDevice d = World.doorbell("GID0001", "Front");
        d.firmware = "101002001";
        d.latestFirmware = "101002003";
        World.refresh();
        Device device = group("GID0001").getDevice();

        Heard version = new Heard();
        dm.queryDeviceInfo(device, version);
        // The result is one string: current firmware, a comma, then latest.
        assertEquals("101002001,101002003", await(version).success);
        // a version that fills its whole ten-byte field
        d.firmware = "1010020011";
        // The expected reply keeps all ten characters, so the version must be read to the field's
        // full length.
        Heard full = new Heard();
        dm.queryDeviceInfo(device, full);
        assertEquals("1010020011,101002003", await(full).success);

        Heard time = new Heard();
        // The time argument, in seconds, must reach the device clock unchanged.
        dm.syncDeviceTime(ctx, PlayerManager.clientCore, device, 1700000000L, time);
        await(time);
        assertEquals(1700000000L, d.clockSeconds);

        Heard mode = new Heard();
        // Passing 2 leaves the device's frameMode at 2, so this call writes the mode by its index.
        dm.getDeviceSettingByIndex(ctx, PlayerManager.clientCore, 2, device, mode);
        await(mode);
        assertEquals(2, d.frameMode);

        Heard wifi = new Heard();
        dm.configWifi(ctx, PlayerManager.clientCore, "Home", "secret12", device, wifi);
        await(wifi);
        assertEquals("Home", d.wifiSsid);
        assertEquals("secret12", d.wifiPassword);

        Heard ability = new Heard();
        dm.getDeviceAbility(ctx, device, ability);
        // The ability result is the first element of the device's ability array.
        assertEquals(d.ability[0], await(ability).success);

        Heard wrongOld = new Heard();
        // A wrong old password ends in reset; the password becomes 5678 only with the current one.
        dm.changeDevicePassword(ctx, PlayerManager.clientCore, device, "0000", "5678", wrongOld);
        assertTrue(await(wrongOld).reset);
        Heard changed = new Heard();
        dm.changeDevicePassword(ctx, PlayerManager.clientCore, device, "1234", "5678", changed);
        await(changed);
        assertEquals("5678", d.password);
    }

    @Test
    public void unlockThroughTheLivePlayer() {
        SimDevice d = World.doorbell("GID0001", "Front");
        World.refresh();
        Device channel = group("GID0001").getChild(0).getDevice();
        // Unlock goes through a PlayerCore already playing the channel, built from its connection
        // parameters and started first. A wrong password cancels; with the right one, the number
        // passed is recorded as the device's first unlock.
        PlayerCore core = new PlayerCore(ctx);
        core.InitParam(channel.getPlaynode().connecParams, 1, null);
        core.Play();
        Heard wrong = new Heard();
        dm.unlockDevice(ctx, PlayerManager.clientCore, core, 1, "0000", wrong);
        assertTrue(await(wrong).wasCancelled);
        Heard open = new Heard();
        dm.unlockDevice(ctx, PlayerManager.clientCore, core, 2, "1234", open);
        await(open);
        assertEquals(Integer.valueOf(2), d.unlocked.get(0));
    }

    @Test
    public void refreshReadsModeLayoutAndVersion() {
        SimDevice d = World.doorbell("GID0001", "Front");
        d.frameMode = 1;
        d.latestFirmware = "101002009";
        World.refresh();
        // GID0001 is made currentDevice, and its ability and current one-camera layout are saved.
        // Cameras then go up to 2, so refreshDevice finds a changed layout to send.
        dm.selectDevice("GID0001");
        AccountManager.getInstance().saveAbility("GID0001", d.ability);
        DeviceChannelsInfo.load("GID0001").save();
        d.cameras = 2;
        final int[] heardMode = {-9};
        final String[] heardVersion = new String[2];
        // Results arrive through VersionCallback; the frame mode must already be in when the
        // version arrives. onError is empty, so a failure shows only as heardVersion staying
        // unset.
        dm.refreshDevice(false, DeviceManager.currentDevice, new DeviceManager.VersionCallback() {
            @Override
            public void onVersion(String current, String latest) {
                heardVersion[0] = current;
                heardVersion[1] = latest;
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onMode(int mode) {
                heardMode[0] = mode;
            }
        });
        World.await(() -> heardVersion[1] != null);
        assertEquals(1, heardMode[0]);
        assertArrayEquals(new String[]{"101002001", "101002009"}, heardVersion);
        // the new channel count reached the server
        World.await(() -> CloudServer.get().listNodes().size() == 3);
    }

    @Test
    public void firmwareUpgradeRunsToTheEnd() {
        SimDevice d = World.doorbell("GID0001", "Front");
        d.latestFirmware = "101002002";
        World.refresh();
        final int[] progress = {-1};
        // A failure is stored as -100 minus its code, so code 3 gives -103 and cannot match the
        // awaited 100. The test waits for exactly 100, then checks that the device runs the latest
        // firmware.
        dm.sendDeviceOrder(group("GID0001").getDevice(), new DeviceManager.SendOrderCallback() {
            @Override
            public void onProgress(int p) {
                progress[0] = p;
            }

            @Override
            public void onQueryFailed(int major, Object message) {
            }

            @Override
            public void onSendSuccess(int code) {
            }

            @Override
            public void onSendFailed(int code) {
                progress[0] = -100 - code;
            }
        });
        World.await(() -> progress[0] == 100);
        assertEquals("101002002", d.firmware);
    }

    @Test
    public void lanSearch() {
        // Only GIDLAN1 is on the LAN, so the search returns a single DeviceInfo, and GIDAWAY is
        // left out.
        SimDevice.add("GIDLAN1").onLan = true;
        SimDevice.add("GIDAWAY");
        Heard heard = new Heard();
        dm.searchOnlineDevices(ctx, PlayerManager.clientCore, "admin", "1234", heard);
        @SuppressWarnings("unchecked") List<DeviceInfo> found = (List<DeviceInfo>) await(heard).success;
        assertEquals(1, found.size());
        assertEquals("GIDLAN1", found.get(0).gid);
        assertEquals("G0051", found.get(0).serial);
    }

    @Test
    public void recordFilesOfATimeRange() {
        SimDevice d = World.doorbell("GID0001", "Front");
        // Two recordings on channel 0: one an hour ago and one five days before it. The range runs
        // from a minute before the first to three days after it, so only the recent one falls
        // inside.
        long alarm = new Date().getTime() - 3600_000L;
        d.addRecording(0, alarm, 30);
        d.addRecording(0, alarm - 86400_000L * 5, 30);
        World.refresh();
        TimeRange range = new TimeRange();
        range.setStartDate(new Date(alarm - 60_000L));
        range.setEndDate(new Date(alarm + 86400_000L * 3));
        Heard heard = new Heard();
        // The query runs on the group's first channel, and the result is a list of TVideoFile,
        // each with a non-empty name.
        dm.queryVideoFiles(group("GID0001").getChild(0).getDevice(), range, ctx, heard, 0);
        @SuppressWarnings("unchecked") List<TVideoFile> files = (List<TVideoFile>) await(heard).success;
        assertEquals(1, files.size());
        assertFalse(files.get(0).FileName.isEmpty());
    }
}
