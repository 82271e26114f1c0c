/*
 * Exercises PreviewActivity against a SimDevice registered as GID0001 with password 5678, two
 * cameras and frame mode 1. It covers live video and sound, snapshot, recording and the preview
 * timeout, stopping on pause, offline and wrong or default password handling, hold and tap talk,
 * unlocking, stream mode, channel switching, the audio-type icon and the landscape toolbar. Every
 * screen is opened through start(), which records its controller in opened. tearDown's leave()
 * pauses, stops and destroys them all, then waits until the shared PreviewController singleton
 * reports it is not playing, so player state does not carry into the next test.
 */
package com.taltalia.bell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.DeviceManager;
import app.device.PreviewController;

import com.Player.Core.PlayerCore;
import com.Player.sim.SimDevice;
import com.taltalia.bell.World;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.utils.AccountManager;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import com.taltalia.bell.entity.DeviceChannelsInfo;

import java.io.File;

/**
 * The live preview through a stand-in doorbell.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Tests change its online, password and frameMode fields before or during a preview and read
     * unlocked and frameMode back to see what the app sent.
     */
    private SimDevice door;
    /**
     * The controller of the screen last opened by open(), kept so stopsOnPause can drive its
     * lifecycle by hand.
     */
    private ActivityController<PreviewActivity> controller;
    private PreviewActivity screen;

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        door = SimDevice.add("GID0001");
        door.password = "5678";
        door.cameras = 2;
        door.frameMode = 1;
        door.latestFirmware = "101002009";
        // The server entry carries the same password 5678 as the device, so the app logs in
        // successfully unless a test changes one side.
        com.Player.sim.CloudServer.get().addDevice("Front", 2, 1009, "GID0001", door.ip, door.port, "admin", "5678", 2, 0);
        World.refresh();
        // The device's ability is stored before any screen opens, as it would be after adding the
        // device.
        AccountManager.getInstance().saveAbility("GID0001", door.ability);
        // stored when the doorbell was added
        DeviceChannelsInfo layout = DeviceChannelsInfo.load("GID0001");
        // The channel layout is parsed from the device's own reply to door.handle(2048, new
        // byte[1]) and saved under the GID.
        layout.parseData(door.handle(2048, new byte[1]));
        layout.save();
        // the phone's microphone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Reports every requested sample as read without filling the buffer, so microphone
                // reads during talk neither block nor fail.
                return size;
            }
        });
    }

    /**
     * Every controller started through start(); leave() tears them down in insertion order and
     * empties the list, so a test can call leave() midway and tearDown then has nothing left for
     * those screens.
     */
    private final java.util.List<ActivityController<PreviewActivity>> opened = new java.util.ArrayList<>();

    /** The user leaves each preview screen, which stops the preview. */
    @org.junit.After
    public void tearDown() {
        leave();
    }

    private void leave() {
        for (ActivityController<PreviewActivity> c : opened) {
            // pause().stop().destroy() runs the normal exit path, which is what stops the preview.
            c.pause().stop().destroy();
        }
        opened.clear();
        World.await(() -> !PreviewController.getInstance().isPlaying());
    }

    private PreviewActivity start(Intent intent) {
        // The controller is recorded before returning, so teardown still reaches a screen whose
        // test fails early.
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private PlayerCore player() {
        return PreviewController.getInstance().player;
    }

    private void open() {
        // Opens channel 0 of GID0001 and waits until lv_preview holds a drawable, taken as the
        // first frame on screen.
        Intent intent = new Intent().putExtra("deviceUmid", "GID0001").putExtra("channelNum", 0);
        screen = start(intent);
        controller = opened.get(opened.size() - 1);
        World.await(() -> ((ImageView) screen.findViewById(R.id.lv_preview)).getDrawable() != null);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View v, String text) {
        // Depth-first search for a TextView with exactly this text; isShown needs the view and all
        // its ancestors visible, so hidden messages do not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean says(int res) {
        return shows(screen.getWindow().getDecorView(), screen.getString(res));
    }

    private static int files(String dir) {
        String[] names = new File(dir).list();
        // File.list gives null when the folder is missing or unreadable; that counts as 0, so a
        // before-and-after count still differs by one when the first file creates the folder's
        // content.
        return names == null ? 0 : names.length;
    }

    @Test
    public void previewListenSnapshotRecordAndTimeout() {
        open();
        // The speed label reaching 32KB/s shows the stream is delivering data.
        World.await(() -> ((TextView) screen.findViewById(R.id.tvSpeed)).getText().toString().equals("32KB/s"));
        // once the video is up: sound on, the device's mode and its newer firmware shown
        World.await(() -> player().GetPlayerState() == 1);
        World.await(() -> Shadows.shadowOf(((ImageView) screen.findViewById(R.id.iv_device_setting)).getDrawable()).getCreatedFromResId() == R.drawable.main_btn_setting_new);

        // GetPlayerState follows the sound buttons here: the sound button turns it to 0 and the
        // mute button back to 1.
        tap(R.id.imagebtn_sound);
        World.await(() -> player().GetPlayerState() == 0);
        tap(R.id.imagebtn_mute);
        World.await(() -> player().GetPlayerState() == 1);

        int pictures = files(BellApplication.getPicturePath());
        // The screenshot is saved within the click, so right after the tap the picture folder
        // holds exactly one more file and DM_Pic_Saved is on screen.
        tap(R.id.imagebtn_screenshot);
        assertEquals(pictures + 1, files(BellApplication.getPicturePath()));
        assertTrue(says(R.string.DM_Pic_Saved));

        int videos = files(BellApplication.getVideoPath());
        tap(R.id.imagebtn_video_recording);
        World.await(() -> player().GetIsSnapVideo());
        // A second tap straight after starting leaves recording on; only the tap after the
        // chronometer is visible and 3000 have passed stops it, writing one video file and showing
        // DM_End_Record.
        tap(R.id.imagebtn_video_recording);
        assertTrue(player().GetIsSnapVideo());
        // the timer runs while the screen is on display
        screen.findViewById(R.id.record_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
        World.pass(3000);
        tap(R.id.imagebtn_video_recording);
        World.await(() -> !player().GetIsSnapVideo());
        assertEquals(videos + 1, files(BellApplication.getVideoPath()));
        World.await(() -> says(R.string.DM_End_Record));

        // The timeout is stored in seconds, so a value of 60 becomes 60000 passed, after which the
        // preview must have ended on its own.
        World.pass(AccountManager.getInstance().getPreviewTimeout() * 1000L);
        World.await(() -> !PreviewController.getInstance().isPlaying());
    }

    @Test
    public void stopsOnPause() {
        open();
        // Pausing alone must stop playback; the list is cleared before stop and destroy so
        // tearDown does not pause this controller a second time.
        controller.pause();
        World.await(() -> !PreviewController.getInstance().isPlaying());
        opened.clear();
        controller.stop().destroy();
    }

    @Test
    public void deviceErrorsAndTheDefaultPassword() {
        // With the device offline the screen shows the offline message. Back online but with
        // password 9999 while the app still sends 5678, a fresh screen shows the password error.
        // leave() between them ends the first screen so the second starts cleanly.
        door.online = false;
        Intent intent = new Intent().putExtra("deviceUmid", "GID0001").putExtra("channelNum", 0);
        screen = start(intent);
        World.await(() -> says(R.string.DM_Preview_Devices_Off_Line));

        door.online = true;
        door.password = "9999";
        leave();
        screen = start(intent);
        World.await(() -> says(R.string.DM_Pass_Error));
    }

    @Test
    public void defaultPasswordStopsAndOffersTheChange() {
        // CloudServer.reset() drops the entry from setUp so the only entry, like the device, uses
        // 1234. The app must then stop the preview and show a dialog whose positive button opens
        // DoorPasswordActivity with intent_default_password true.
        door.password = "1234";
        com.Player.sim.CloudServer.reset();
        com.Player.sim.CloudServer.get().addDevice("Front", 2, 1009, "GID0001", door.ip, door.port, "admin", "1234", 2, 0);
        World.refresh();
        Intent intent = new Intent().putExtra("deviceUmid", "GID0001").putExtra("channelNum", 0);
        screen = start(intent);
        World.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        World.await(() -> !PreviewController.getInstance().isPlaying());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent change = Shadows.shadowOf(World.app()).getNextStartedActivity();
        assertEquals(DoorPasswordActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("intent_default_password", false));
    }

    private void touch(int id, int action) {
        View v = screen.findViewById(id);
        // One event at (5, 5) stamped with the current uptime, dispatched straight to the view so
        // the talk button's touch handling sees press and release as separate events.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdToTalk() throws Exception {
        // The delay is set before open so it is in place when talk begins; reflection then reads
        // WebrtcAudio's private static aecmDelay, which must hold 120 as a short.
        AccountManager.getInstance().setAecmDelay(120);
        open();
        World.await(() -> player().GetPlayerState() == 1);
        touch(R.id.realplay_talk_btn, MotionEvent.ACTION_DOWN);
        // pptBytesSent above zero shows microphone audio going out while the button is held; the
        // talk timer appears, and ACTION_UP must end talk.
        World.await(() -> player().pptBytesSent > 0);
        // the microphone's audio is echo-cancelled with this phone's delay
        java.lang.reflect.Field delay = com.quavito.WebrtcAudio.class.getDeclaredField("aecmDelay");
        delay.setAccessible(true);
        assertEquals((short) 120, delay.get(null));
        World.await(() -> screen.findViewById(R.id.talking_time_show).getVisibility() == View.VISIBLE);
        touch(R.id.realplay_talk_btn, MotionEvent.ACTION_UP);
        World.await(() -> !player().IsPPTaudio);
    }

    @Test
    public void tapToTalkInFullDuplex() throws Exception {
        // With push-talk off for GID0001, one press starts full-duplex talk and a second press,
        // after 600 ms of real time, ends it.
        AccountManager.getInstance().setPushTalk("GID0001", false);
        open();
        World.await(() -> player().GetPlayerState() == 1);
        touch(R.id.realplay_talk_btn, MotionEvent.ACTION_DOWN);
        World.await(() -> player().IsPPTaudio && player().DoublePPT);
        Thread.sleep(600);
        touch(R.id.realplay_talk_btn, MotionEvent.ACTION_DOWN);
        World.await(() -> !player().IsPPTaudio);
    }

    private void keys(String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit names a view id iv_key plus that digit, looked up by name at run time and
            // tapped in order.
            int id = screen.getResources().getIdentifier("iv_key" + c, "id", screen.getPackageName());
            tap(id);
        }
    }

    @Test
    public void unlockOneOrTwoLocks() {
        open();
        // A wrong code 0000 shows LV_LockPwd_Error at once; the device password 5678 then unlocks
        // lock 0, which the device records in unlocked.
        World.await(() -> Shadows.shadowOf(((ImageView) screen.findViewById(R.id.iv_device_setting)).getDrawable()).getCreatedFromResId() == R.drawable.main_btn_setting_new);
        tap(R.id.iv_unlock);
        keys("0000");
        tap(R.id.bt_go_3);
        assertEquals(screen.getString(R.string.LV_LockPwd_Error), ((TextView) screen.findViewById(R.id.tv_show_pwd)).getText().toString());
        tap(R.id.iv_unlock);
        keys("5678");
        tap(R.id.bt_go_3);
        World.await(() -> screen.getString(R.string.LV_Lock_Success).equals(((TextView) screen.findViewById(R.id.tv_show_pwd)).getText().toString()));
        assertEquals(Integer.valueOf(0), door.unlocked.get(0));

        // With two locks stored for the device, a fresh screen must also show bt_go_2.
        AccountManager.getInstance().setLockNum("GID0001", 2);
        leave();
        open();
        World.await(() -> screen.findViewById(R.id.bt_go_2).getVisibility() == View.VISIBLE);
    }

    private int modeIcon() {
        android.graphics.drawable.Drawable d = screen.findViewById(R.id.ibt_switch_preview_mode).getBackground();
        // Returns the resource the mode button's background came from, or 0 with no background, so
        // the awaits can compare against drawable ids.
        return d == null ? 0 : Shadows.shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void streamModeFollowsTheDevice() {
        open();
        // Frame mode 1 on the device shows the low icon; onModeSelect(2) must set the device's
        // frameMode to 2 and switch the icon to the picture variant.
        World.await(() -> modeIcon() == R.drawable.btn_preview_mode_low_selecter);
        screen.onModeSelect(2);
        World.await(() -> door.frameMode == 2);
        World.await(() -> modeIcon() == R.drawable.btn_preview_mode_pic_selecter);
    }

    @Test
    public void nextChannelIsChosenAndKept() {
        open();
        // channel1 appears for the two-camera device; tapping it stores channel 2 for GID0001 and
        // makes the group's second child, at index 1, the current channel.
        World.await(() -> screen.findViewById(R.id.imagebtn_channel1).getVisibility() == View.VISIBLE);
        tap(R.id.imagebtn_channel1);
        World.await(() -> AccountManager.getInstance().getChannel("GID0001") == 2);
        assertEquals(DeviceManager.currentGroup.getChild(1).getDevice(), DeviceManager.currentChannel);
    }

    @Test
    public void audioTypeMessageAnimatesTheIcon() {
        open();
        // Audio type 2 must make iv_other_icon visible and start its frame animation.
        screen.onAudioTypeChanged(2);
        ImageView icon = screen.findViewById(R.id.iv_other_icon);
        assertTrue(icon.isShown());
        assertTrue(((android.graphics.drawable.AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    public void fullScreenToolbarHides() {
        open();
        // as the manifest asks (Robolectric does not apply it)
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fullscreen only requests landscape, so the landscape configuration is delivered by hand
        // before the layout is checked.
        tap(R.id.fullscreen_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(land);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.horizontal_operate_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.horizontal_toolbar).getVisibility());
        // the portrait title and controls go with the portrait layout
        assertFalse(screen.findViewById(R.id.iv_back).isShown());
        assertFalse(screen.findViewById(R.id.imagebtn_screenshot).isShown());
        // After 5100 passed with no touch, the landscape toolbar must be GONE.
        World.pass(5100);
        assertEquals(View.GONE, screen.findViewById(R.id.horizontal_toolbar).getVisibility());
    }
}
