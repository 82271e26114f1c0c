/*
 * Stand-in for the doorbell devices that the camera SDK reaches over P2P or the LAN (not the
 * vendor's code). Each device keeps its own state and answers the app's custom commands in the
 * byte layout that app/camera/protocol and entity/DeviceAbility, DeviceChannelsInfo read.
 * Runs and tests put devices in place with add(...) and drive what a real device would do on its
 * own side (come online, join the LAN, record).
 */
package com.Player.sim;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimDevice {

    /** Error codes the SDK gives for a connection. */
    public static final int ERR_PASSWORD = -102;
    public static final int ERR_UNKNOWN = -111;
    public static final int ERR_OFFLINE = -112;

    private static final Map<String, SimDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());

    public final String gid;
    public String user = "admin";
    public String password = "1234";
    public volatile boolean online = true;
    public volatile boolean onLan;
    public String ip = "192.0.2.10";
    public int port = 34567;
    public String modelFlag = "G0051";
    public String model = "9440";
    /** The name it gives in a LAN search. */
    public String name = "IPC";
    /** 1952: ability1, ability2. */
    public byte[] ability = {(byte) 0x90, 0};
    public int cameras = 1;
    public int cctvs = 0;
    /** Lock byte per channel; bit 0 lock 1, bit 1 lock 2. */
    public byte lockBits = 3;
    public String firmware = "101002001";
    public String latestFirmware = "101002001";
    /** 2040: 0 idle or upgrading (minor is the progress), 4 done. */
    int upgradeMajor;
    int upgradeMinor;
    boolean upgrading;
    /** 2042 / 2043: 0 normal, 1 low, 2 picture. */
    public volatile int frameMode;
    public volatile long clockSeconds;
    public String wifiSsid;
    public String wifiPassword;
    public final List<Integer> unlocked = Collections.synchronizedList(new ArrayList<>());
    /** SD-card recordings: [channel, start millis, length seconds]. */
    public final List<long[]> recordings = Collections.synchronizedList(new ArrayList<>());

    private SimDevice(String gid) {
        this.gid = gid;
    }

    public static SimDevice add(String gid) {
        SimDevice device = new SimDevice(gid);
        devices.put(gid, device);
        return device;
    }

    public static SimDevice find(String gid) {
        return gid == null ? null : devices.get(gid);
    }

    public static void clear() {
        devices.clear();
    }

    public static List<SimDevice> onLan() {
        List<SimDevice> list = new ArrayList<>();
        synchronized (devices) {
            for (SimDevice d : devices.values()) {
                if (d.onLan) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    public int channels() {
        return cameras + cctvs;
    }

    /**
     * 0 when the credentials open the device over the cloud, else the SDK's error code.
     */
    public static int check(String gid, String user, String password) {
        SimDevice d = find(gid);
        if (d == null) {
            return ERR_UNKNOWN;
        }
        return d.online ? d.login(user, password) : ERR_OFFLINE;
    }

    /** The same on the LAN, where the device needs no cloud. */
    public int login(String user, String password) {
        return this.user.equals(user) && this.password.equals(password) ? 0 : ERR_PASSWORD;
    }

    public void addRecording(int channel, long startMillis, int seconds) {
        recordings.add(new long[]{channel, startMillis, seconds});
    }

    /**
     * One custom command; null when the device refuses it.
     */
    public synchronized byte[] handle(int cmd, byte[] data) {
        switch (cmd) {
            case 1952:
                return Arrays.copyOf(ability, 32);
            case 2040:
                return versionReply();
            case 2041:
                if (upgrading) {
                    return new byte[]{2};
                }
                if (Long.parseLong(latestFirmware) <= Long.parseLong(firmware)) {
                    return new byte[]{1};
                }
                upgrading = true;
                upgradeMajor = 0;
                upgradeMinor = 0;
                return new byte[]{0};
            case 2042:
                return new byte[]{0, 0, (byte) frameMode};
            case 2043:
                frameMode = data[2];
                return new byte[]{0, 0, (byte) frameMode};
            case 2044:
                clockSeconds = (data[0] & 0xffL) | (data[1] & 0xffL) << 8 | (data[2] & 0xffL) << 16 | (data[3] & 0xffL) << 24;
                return new byte[]{0};
            case 2045:
                String oldPassword = text(data, 2, 16);
                if (!oldPassword.equals(password)) {
                    return null;
                }
                password = text(data, 18, 16);
                return new byte[]{0};
            case 2046:
                if (!text(data, 4, 15).equals(password)) {
                    return null;
                }
                unlocked.add((int) data[2]);
                return new byte[]{0};
            case 2047:
                wifiSsid = text(data, 2, 32);
                wifiPassword = text(data, 34, 64);
                // on the home network, the device reaches the cloud
                online |= !wifiSsid.isEmpty();
                return new byte[]{0};
            case 2048:
                return layoutReply();
            default:
                return null;
        }
    }

    private byte[] versionReply() {
        if (upgrading) {
            upgradeMinor += 25;
            if (upgradeMinor >= 100) {
                upgrading = false;
                upgradeMajor = 4;
                firmware = latestFirmware;
            }
        }
        byte[] reply = new byte[32];
        reply[0] = (byte) upgradeMajor;
        reply[1] = (byte) upgradeMinor;
        byte[] cur = firmware.getBytes(StandardCharsets.US_ASCII);
        byte[] latest = latestFirmware.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(cur, 0, reply, 2, Math.min(10, cur.length));
        System.arraycopy(latest, 0, reply, 12, Math.min(10, latest.length));
        return reply;
    }

    /**
     * sum, cameras, CCTVs, the channels' on bits, a lock byte per channel, the talk bits.
     */
    private byte[] layoutReply() {
        int sum = channels();
        int bitBytes = (sum + 7) / 8;
        byte[] reply = new byte[3 + bitBytes + sum + bitBytes];
        reply[0] = (byte) sum;
        reply[1] = (byte) cameras;
        reply[2] = (byte) cctvs;
        for (int i = 0; i < bitBytes; i++) {
            reply[3 + i] = (byte) 0xff;
            reply[3 + bitBytes + sum + i] = (byte) 0xff;
        }
        for (int i = 0; i < sum; i++) {
            reply[3 + bitBytes + i] = lockBits;
        }
        return reply;
    }

    private static String text(byte[] data, int from, int len) {
        int end = from;
        while (end < Math.min(data.length, from + len) && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from, StandardCharsets.UTF_8);
    }
}
