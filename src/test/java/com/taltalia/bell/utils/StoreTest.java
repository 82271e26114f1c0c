/*
 * Checks persistence and byte-level rules: settings stored through `AccountManager`, the device
 * maps `BellApplication` rebuilds at start-up, the device ability bits, the stored channel layout,
 * the time packet, hex encoding and the device form's checks. A restart is imitated with
 * `World.empty()`, after which a new store reads the same file. Each test starts from an empty
 * world.
 */
package com.taltalia.bell.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.camera.protocol.CommandPacketBuilder;
import app.config.AppConfig;

import com.taltalia.bell.World;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceAbility;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The settings store, the saved device maps and the byte rules the device protocol rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        World.empty();
    }

    /** What the app stores comes back after a restart (a new store over the same file). */
    @Test
    public void settingsSurviveRestart() {
        AccountManager.getInstance().setLockNum("G1", 2);
        AccountManager.getInstance().setPushTalk("G1", false);
        AccountManager.getInstance().setAlarmPushEnabled("G1", true);
        AccountManager.getInstance().saveVersions("G1", "101", "102");
        World.empty();
        // A new store over the same file stands for the app after a restart.
        AccountManager store = AccountManager.getInstance(World.app());
        assertEquals(2, store.getLockNum("G1"));
        assertFalse(store.isPushTalk("G1"));
        assertTrue(store.isAlarmPushEnabled("G1"));
        assertFalse(store.isSetupPushEnabled("G1"));
        // Both versions are joined with a comma.
        assertEquals("101,102", store.getVersions("G1"));
        // defaults the app relies on
        assertEquals(1, store.getLockNum("other"));
        assertEquals("", store.getVersions("other"));
        assertTrue(store.getPreviewTimeout() > 0);
        assertEquals(AppConfig.pushMode, store.getPushMode());
    }

    /** The device maps DeviceManager saves are what BellApplication reads back at start-up. */
    @Test
    public void deviceMapsSurviveRestart() throws Exception {
        World.doorbell("GID0001", "Front door");
        World.refresh();
        int nodes = BellApplication.devicesBySerial.size();
        // One doorbell yields two saved nodes.
        assertEquals(2, nodes);
        BellApplication.devicesBySerial.clear();
        BellApplication.devicesById.clear();
        // The loader is private, so it is reached by reflection; it must rebuild both maps, by
        // serial and by node id, from what was saved.
        Method load = BellApplication.class.getDeclaredMethod("loadSavedDevices");
        load.setAccessible(true);
        load.invoke(World.app());
        assertEquals(nodes, BellApplication.devicesBySerial.size());
        Device device = BellApplication.devicesBySerial.get("GID0001");
        assertEquals("Front door", device.getDevicename());
        assertNotNull(BellApplication.devicesById.get(device.getPlaynode().node.dwNodeId));
    }

    /** Ability bits, the stored channel layout and the time packet, as the device sends and reads them. */
    @Test
    public void protocolBytes() {
        // 0x94 is 1001 0100 in binary, so bits 2, 4 and 7 of the first byte are set; 0x01 sets
        // only bit 0 of the second.
        DeviceAbility ability = new DeviceAbility(new byte[]{(byte) 0x94, 0x01});
        assertTrue(ability.isAbility1Bit2());
        assertTrue(ability.isAbility1Bit4());
        assertTrue(ability.isAbility1Bit7());
        assertTrue(ability.isAbility2Bit0());
        assertFalse(ability.isAbility2Bit1());

        // 3 channels (2 cameras, 1 CCTV), all on, lock bytes 1/2/3, talk bits
        DeviceChannelsInfo info = DeviceChannelsInfo.load("G7");
        // 0x07 sets the low three bits, one per channel.
        info.parseData(new byte[]{3, 2, 1, 0x07, 1, 2, 3, 0x05});
        info.save();
        DeviceChannelsInfo back = DeviceChannelsInfo.load("G7");
        // The record read back must equal the saved one.
        assertEquals(info, back);
        assertEquals(3, back.getTotalChannelNum());
        // The lock bit is set for channel 2 but not for channel 1.
        assertTrue(back.isChannelLockBitSet(2, 2));
        assertFalse(back.isChannelLockBitSet(1, 2));

        // 0x01020304 is written low byte first as 4, 3, 2, 1, in a 24-byte packet.
        byte[] time = CommandPacketBuilder.buildTimePacket(0x01020304L);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, java.util.Arrays.copyOf(time, 4));
        assertEquals(24, time.length);
    }

    @Test
    public void hexCodecErrorPaths() {
        // Null encodes as "0", and an encode/decode round trip gives the same bytes back.
        assertEquals("0", HexCodec.encode(null));
        assertArrayEquals(new byte[]{(byte) 0xab, 0x01}, HexCodec.decode(HexCodec.encode(new byte[]{(byte) 0xab, 1})));
        try {
            HexCodec.decode("abc");
            throw new AssertionError("odd length accepted");
        } catch (IllegalArgumentException expected) {
        }
        // a stored record that does not decode is taken as none
        AccountManager.getInstance().putString("dci2_G8", "zz");
        assertEquals(1, DeviceChannelsInfo.load("G8").getTotalChannelNum());
    }

    /** The device form's checks: each refusal says why, and nothing passes that a packet can't hold. */
    @Test
    public void deviceFormChecks() {
        DeviceValidator v = DeviceValidator.getInstance();
        // Each refusal leaves its own toast: gid, then name, then user.
        assertFalse(v.validate(World.app(), "Door", "", "admin"));
        assertEquals(World.app().getString(R.string.DV_Gid_Invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(v.validate(World.app(), " ", "G1", "admin"));
        assertEquals(World.app().getString(R.string.DV_Name_Invalid), ShadowToast.getTextOfLatestToast());
        // This 20-character user name is refused.
        assertFalse(v.checkDeviceInfo(World.app(), "Door", "a-user-name-too-long"));
        assertEquals(World.app().getString(R.string.DV_User_Invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(v.validate(World.app(), "Door", "G1", "admin"));
    }

}
