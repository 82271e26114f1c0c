/*
 * Turns an incoming broadcast about a device into the start of a screen. The receiver reads the
 * device's identifiers from the intent extras. It then looks the device up in the shared
 * DeviceManager.devices list, and opens a live preview for a known device or the main tabs
 * otherwise.
 */
package com.taltalia.bell.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.DeviceManager;

import com.taltalia.bell.activity.MainTabActivity;
import com.taltalia.bell.activity.PreviewActivity;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.utils.Logger;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("-----receive gid:" + intent.getStringExtra("gid")
                + "device_name：" + intent.getStringExtra("device_name")
                + "device_channels: " + intent.getStringExtra("device_channels"));

        // Any missing extra reads as null; a null device_id matches no device, so the main tabs
        // open.
        String gid = intent.getStringExtra("gid");
        String deviceName = intent.getStringExtra("device_name");
        String deviceChannels = intent.getStringExtra("device_channels");
        String deviceId = intent.getStringExtra("device_id");


        Device device_current = null;
        // Matches on the stored deviceId field. There is no break, so if ids repeat, the last
        // matching entry wins.
        for (int i = 0; i < DeviceManager.devices.size(); i++) {
            if (DeviceManager.devices.get(i).deviceId.equals(deviceId)) {
                device_current = DeviceManager.devices.get(i);
            }
        }
        Intent new_intent;
        if (device_current != null) {
            new_intent = new Intent(context, PreviewActivity.class);
            // The extras are renamed for the preview screen: gid becomes deviceUmid and
            // device_channels becomes channelNum, still as a String.
            new_intent.putExtra("deviceUmid", gid);
            new_intent.putExtra("device_name", deviceName);
            new_intent.putExtra("channelNum", deviceChannels);
            new_intent.putExtra("device_id", deviceId);
            // A receiver's context is not an activity, so each started activity needs a new task.
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            new_intent = new Intent(context, MainTabActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(new_intent);

    }
}
