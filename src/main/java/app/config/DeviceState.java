/*
 * Holds the app-wide current-device session as mutable static fields. setCurrentDevice updates the
 * gid, channel, umid and playing flag together and logs them, while the other flags are read and
 * written directly.
 */
package app.config;

import com.taltalia.bell.utils.Logger;

public class DeviceState {
    public static boolean connected;
    public static boolean curIsPlaying;
    public static boolean pushOnline;
    public static boolean callPending;
    public static String curDeviceChannel;
    public static String addedDeviceGid;
    public static String curDeviceGid;
    public static String curDeviceUmid;
    public static int retryCount;
    /** 1 while the preview is in landscape. */
    public static int orientationMode;

    static {
        // Starts as an empty string rather than null, so calling equals or length on it before
        // setCurrentDevice runs does not throw.
        curDeviceGid = "";
    }

    public static void setCurrentDevice(String gid, String umid, int channel, boolean isPlaying) {
        DeviceState.curDeviceGid = gid;
        // Stores the channel one lower as a string, so channel 1 becomes "0" and channel 3 becomes
        // "2".
        DeviceState.curDeviceChannel = "" + (channel-1);
        DeviceState.curIsPlaying = isPlaying;
        DeviceState.curDeviceUmid = umid;
        Logger.info("curDeviceGid: " + curDeviceGid + " curDeviceChannel: " + curDeviceChannel + "  curIsPlayin: " + curIsPlaying);
    }

}
