/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Typed helpers give
 * each key its own default. Device maps are stored as Base64 strings, and per-device keys are
 * built as a prefix plus the device's id.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.config.AppConfig;

import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.DeviceAbility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * The app's settings store: one SharedPreferences file under the application context, so it
 * works without a context of the caller's. Per-device values are keyed by the device's id.
 */
public class AccountManager {

    private static final String PREFS = "bell_settings";
    private static final String KEY_DEVICES_BY_SERIAL = "devices_by_serial";
    private static final String KEY_DEVICES_BY_ID = "devices_by_id";
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static AccountManager instance;

    private final SharedPreferences prefs;

    private AccountManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AccountManager getInstance() {
        // Needs BellApplication's instance to exist already, because the context comes from it.
        return getInstance(BellApplication.getInstance());
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the store never keeps an activity alive. The
            // first caller's context decides the file for everyone.
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private boolean getFlag(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private int getNumber(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void setNumber(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // ---- saved device maps: Java serialisation in Base64, so Device values and Integer keys come back

    public String toJson(Map<?, ?> map) {
        // Despite the name, the output is the Base64 form of the map's Java serialization, written
        // on one line because of NO_WRAP. The map must be Serializable, or the cast throws
        // ClassCastException. On an IOException the method returns null.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject((Serializable) map);
        } catch (IOException e) {
            Logger.error("toJson: " + e);
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reverses toJson. It returns null when the key is absent, when the text is not valid Base64
     * (IllegalArgumentException), or when the stream cannot be read. The caller casts the result
     * back to the map type it saved.
     */
    public Object readObject(String key) {
        String data = getString(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Logger.error("readObject " + key + ": " + e);
            return null;
        }
    }

    public String getSerialMapKey() {
        return KEY_DEVICES_BY_SERIAL;
    }

    public String getIdMapKey() {
        return KEY_DEVICES_BY_ID;
    }

    /**
     * Expects toJson output, so that readObject(getSerialMapKey()) can read the map back.
     */
    public void saveDevices(String data) {
        putString(KEY_DEVICES_BY_SERIAL, data);
    }

    public void saveDevicesById(String data) {
        putString(KEY_DEVICES_BY_ID, data);
    }

    // ---- app

    public boolean isDebugMode() {
        return getFlag("debug_mode", false);
    }

    public void setDebugMode(boolean debug) {
        setFlag("debug_mode", debug);
    }

    /**
     * The push provider in use: 0 Getui, 1 FCM; AppConfig's build choice until one is stored.
     */
    public int getPushMode() {
        // A stored value overrides AppConfig.pushMode, so a mode set at run time survives a
        // restart.
        return getNumber("push_mode", AppConfig.pushMode);
    }

    public void setPushMode(int mode) {
        setNumber("push_mode", mode);
    }

    public String getServerHost() {
        // Host and port fall back to these defaults until a value is stored under their keys.
        return prefs.getString("server_host", "p2p-server.example");
    }

    public int getServerPort() {
        return getNumber("server_port", 8300);
    }

    /**
     * False until the first launch has finished.
     */
    public boolean isLoggedIn() {
        return getFlag("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        setFlag("logged_in", loggedIn);
    }

    /**
     * The phone's echo-cancel delay; -1 while none is known.
     */
    public int getAecmDelay() {
        // -1 stands for "unknown". Any value that is stored replaces it.
        return getNumber("aecm_delay", -1);
    }

    public void setAecmDelay(int delay) {
        setNumber("aecm_delay", delay);
    }

    /**
     * Seconds a live preview runs before it stops itself.
     */
    public int getPreviewTimeout() {
        // Defaults to 180 seconds, which is three minutes.
        return getNumber("preview_timeout", 180);
    }

    /**
     * 1: channels are chosen from a list; otherwise the next channel that is on.
     */
    public int getChannelSwitchMode() {
        return getNumber("channel_switch_mode", 0);
    }

    public boolean isRingtoneMuted() {
        return getFlag("ringtone_muted", false);
    }

    public boolean isVibrateEnabled() {
        return getFlag("vibrate", true);
    }

    // ---- push state

    public void setPushResetPending(boolean pending) {
        setFlag("push_reset_pending", pending);
    }

    public boolean isAlarmsDeleted() {
        return getFlag("alarms_deleted", false);
    }

    public void setAlarmsDeleted(boolean deleted) {
        setFlag("alarms_deleted", deleted);
    }

    public void setAlarmsDisarmed(boolean disarmed) {
        setFlag("alarms_disarmed", disarmed);
    }

    // ---- per device

    /**
     * Ring alerts (call events) on for the device.
     */
    public boolean isAlarmPushEnabled(String serial) {
        // Keys are the prefix plus the id, so serial "AB12" is read from "ring_alert_AB12". A null
        // id becomes "ring_alert_null". Alerts are off until set.
        return getFlag("ring_alert_" + serial, false);
    }

    public void setAlarmPushEnabled(String serial, boolean enabled) {
        setFlag("ring_alert_" + serial, enabled);
    }

    /**
     * Motion alerts on for the device.
     */
    public boolean isSetupPushEnabled(String serial) {
        return getFlag("motion_alert_" + serial, false);
    }

    public void setSetupPushEnabled(String serial, boolean enabled) {
        setFlag("motion_alert_" + serial, enabled);
    }

    public void saveAbility(String uid, byte[] ability) {
        // Stored as the text that HexCodec.encode returns.
        putString("ability_" + uid, HexCodec.encode(ability));
    }

    /**
     * Never null: a device with nothing stored has no ability bits set.
     */
    public DeviceAbility getDeviceAbility(String uid) {
        String hex = getString("ability_" + uid);
        byte[] ability = null;
        // Both an absent value and "0" count as nothing stored. Text that cannot be decoded is
        // logged and handled the same way, so DeviceAbility receives null.
        if (hex != null && !hex.equals("0")) {
            try {
                ability = HexCodec.decode(hex);
            } catch (IllegalArgumentException e) {
                Logger.error(e.toString());
            }
        }
        return new DeviceAbility(ability);
    }

    /**
     * The last channel chosen, counted from 1.
     */
    public int getChannel(String umid) {
        // Defaults to channel 1 when nothing has been chosen for this umid.
        return getNumber("channel_" + umid, 1);
    }

    public void setChannel(String umid, int channel) {
        setNumber("channel_" + umid, channel);
    }

    public int getLockNum(String umid) {
        return getNumber("lock_num_" + umid, 1);
    }

    public void setLockNum(String umid, int lockNum) {
        setNumber("lock_num_" + umid, lockNum);
    }

    /**
     * True for push to talk (half duplex), false for full duplex.
     */
    public boolean isPushTalk(String umid) {
        // Defaults to push to talk until the user changes it for this device.
        return getFlag("push_talk_" + umid, true);
    }

    public void setPushTalk(String umid, boolean pushTalk) {
        setFlag("push_talk_" + umid, pushTalk);
    }

    /**
     * "current,latest" firmware versions, or "" when none are stored.
     */
    public String getVersions(String serial) {
        return prefs.getString("versions_" + serial, "");
    }

    public void saveVersions(String serial, String current, String latest) {
        // The two versions are joined with a comma, so "12" and "15" are stored as "12,15". A null
        // argument is stored as the text "null".
        putString("versions_" + serial, current + "," + latest);
    }
}
