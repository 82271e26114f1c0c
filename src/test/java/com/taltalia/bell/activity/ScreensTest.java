/*
 * Opens each activity of the app once under Robolectric, with the intent extras its callers
 * supply, and fails if creating, starting or resuming it throws or no decor view exists. setUp
 * registers doorbell GID0001, selects it in DeviceManager and keeps its current channel, so
 * screens that read the selected device or take a channel extra find one. The tests group the
 * screens by area: launch and tabs, adding devices, device screens, and calls and media.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import app.config.DeviceState;
import app.device.DeviceManager;

import com.Player.Source.TVideoFile;
import com.taltalia.bell.World;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.MediaItem;
import com.taltalia.bell.push.CacheActivity;
import com.taltalia.bell.push.entity.AlarmMessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every screen opens with the extras its callers give it, its layout and resources in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The selected device's current channel, used for the alarm info's cameraId and as the device
     * extra for remote playback.
     */
    private Device channel;

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        World.doorbell("GID0001", "Front");
        World.refresh();
        DeviceManager.getInstance().selectDevice("GID0001");
        channel = DeviceManager.currentChannel;
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        // setClass fills in the component as a real caller would, and World.pass(500) lets work
        // posted during startup run, so a crash there fails this call rather than a later one.
        intent.setClass(World.app(), cls);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        World.pass(500);
        assertNotNull(activity.getWindow().getDecorView());
        return activity;
    }

    private Activity open(Class<? extends Activity> cls) {
        return open(cls, new Intent());
    }

    @Test
    public void launchAndTabs() {
        open(LoadingActivity.class);
        open(MainTabActivity.class);
        open(AboutActivity.class);
        open(DebugActivity.class);
    }

    @Test
    public void addingDevices() {
        open(AddListActivity.class);
        open(ProduceChooseActivity.class);
        open(OnlineDeviceActivity.class);
        open(DeviceAddActivity.class, new Intent().putExtra("GID", "GID0009"));
        open(LanSearchActivity.class);
        // Each Wi-Fi setup screen receives device_type 9440, the same extra its callers pass.
        open(DevConfigIntroduceActivity.class, new Intent().putExtra("device_type", "9440"));
        open(AutoConnectWifiActivity.class, new Intent().putExtra("device_type", "9440"));
        open(HandleConnectWifiActivity.class, new Intent().putExtra("device_type", "9440"));
        open(DevConfigActivity.class, new Intent().putExtra("device_type", "9440"));
        open(NoFindDeviceActivity.class, new Intent().putExtra("device_type", "9440"));
        open(DeviceConfWifiActivity.class, new Intent().putExtra("SSID", "Home").putExtra("before", "DevConfigActivity"));
        open(AfterWifiConfigDeviceAddActivity.class, new Intent().putExtra("GID", "GID0009"));
        open(WifiInfoActivity.class, new Intent().putExtra("GID", "GID0001").putExtra("before", "ConfigActivity"));
    }

    @Test
    public void deviceScreens() {
        open(PreviewActivity.class, new Intent().putExtra("deviceUmid", "GID0001").putExtra("channelNum", 0));
        open(ConfigActivity.class);
        open(EditActivity.class);
        open(DoorPasswordActivity.class);
        open(DeviceUpgradeActivity.class);
        open(DoorDelayActivity.class, new Intent().putExtra("gid", "GID0001"));
    }

    @Test
    public void callsAndMedia() throws Exception {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.alarmEvent = 7;
        info.devUmid = "GID0001";
        info.cameraId = channel.getDeviceId();
        info.cameraName = "Front";
        info.alarmTime = "2026-12-16 10:00:00";
        // callPending is set before CallinActivity opens; both call screens read the same
        // AlarmMessageInfo from intent_alarm_message_info.
        DeviceState.callPending = true;
        open(CallinActivity.class, new Intent().putExtra("intent_alarm_message_info", info));
        open(CacheActivity.class, new Intent().putExtra("intent_alarm_message_info", info));

        // The clip is written into the video folder so the local player, and later the image
        // pager, open a file that exists.
        File video = new File(BellApplication.getVideoPath(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("SIMV 3000\n".getBytes());
        }
        open(PlayVideoActvity.class, new Intent().putExtra("path", video.getPath()).putExtra("num", "1/1").putExtra("height", 480));
        TVideoFile file = new TVideoFile();
        // Start and end share year, month, day and hour, and the end second is 30; the channel
        // goes in as the Serializable extra device.
        file.syear = file.eyear = 2026;
        file.smonth = file.emonth = 12;
        file.sday = file.eday = 16;
        file.shour = file.ehour = 10;
        file.esecond = 30;
        file.FileName = "rec.mp4";
        open(PlayVideoRemoteActivity.class, new Intent().putExtra("file", file).putExtra("device", (Serializable) channel));
        ArrayList<MediaItem> items = new ArrayList<>();
        // The pager gets a one-item list built from the same clip and starts at index 0.
        items.add(new MediaItem(1, video.getPath(), "2026-12-16", video.lastModified()));
        open(ImagePagerActivity.class, new Intent().putExtra("image_urls", items).putExtra("image_index", 0));
    }
}
