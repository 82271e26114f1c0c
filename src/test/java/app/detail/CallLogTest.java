/*
 * Robolectric tests that drive the call-log tab and the remote playback screen against the
 * simulated World. setUp builds a phone and one doorbell, raiseAlarm seeds server records, and
 * CloudServer's reachable flag makes server calls fail. The helpers wait through World.await and
 * World.pass and send touches through World.stroke and World.touch. The tab's XRefreshView flags,
 * refreshing and loadingMore, tell when a load has ended. Playback tests open
 * PlayVideoRemoteActivity on a recording that the SimDevice holds and PlayerSearchCore finds.
 */
package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.alarm.push.AlarmPushManager;

import com.Player.Source.TVideoFile;
import com.Player.sim.CloudServer;
import com.Player.sim.SimDevice;
import com.taltalia.bell.World;
import com.taltalia.bell.activity.MainTabActivity;
import com.taltalia.bell.activity.PlayVideoRemoteActivity;
import com.taltalia.bell.app.BellApplication;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The call-log tab and the playback of a doorbell's recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    private ShadowApplication shadowApp;
    private SimDevice door;
    private MainTabActivity tabs;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Before
    public void setUp() throws Exception {
        World.empty();
        World.phone();
        door = World.doorbell("GID0001", "Front");
        World.refresh();
        // the first start has cleared the server's old records already
        AccountManager.getInstance().setAlarmsDeleted(true);
        shadowApp = Shadows.shadowOf(World.app());
    }

    private ListView openTab() {
        // setup takes the activity through create, start and resume. The pass lets start-up work
        // run before the tab is clicked.
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        World.pass(100);
        tabs.findViewById(R.id.iv_callLog).performClick();
        // The list exists once the tab is shown, and refreshing false means its first load has
        // ended.
        World.await(() -> tabs.findViewById(R.id.calllist) != null && !tab().refreshView.refreshing);
        return tabs.findViewById(R.id.calllist);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row from the adapter with no recycled view, so the text is what that
        // position binds now, whether or not the row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordsPageByPageWithAnsweredCallsMarked() throws Exception {
        long now = System.currentTimeMillis();
        // Creates 60 records a minute apart, oldest first: i = 0 is 60 minutes old, and i = 59 is
        // one minute old and the only type 7.
        for (int i = 0; i < 60; i++) {
            CloudServer.get().raiseAlarm("GID0001_1", i == 59 ? 7 : 2, new Date(now - (60 - i) * 60_000L));
        }
        String answered = format.format(new Date(now - 60_000L));
        // A local call log with the newest record's time makes row 0 read as answered. Row 1, a
        // type 2 record, reads as a motion push.
        AlarmPushManager.getInstance().insertCallLog(World.app(), answered, 1);
        ListView list = openTab();
        // The first page holds 50 of the 60 records.
        assertEquals(50, list.getAdapter().getCount());
        assertEquals(answered, rowText(list, 0, R.id.tv_record_time));
        assertEquals(World.app().getString(R.string.key_call_answered), rowText(list, 0, R.id.tv_record_state));
        assertEquals(World.app().getString(R.string.DM_Device_Motion_Push), rowText(list, 1, R.id.tv_record_state));

        // scrolled to the end with the server out of reach, the next page fails and is asked for again
        CloudServer.get().reachable = false;
        scrollToEnd(list);
        // The failed page shows the search-failed toast and clears loadingMore, so the next scroll
        // can ask again.
        World.await(() -> searchFailed() && !tab().refreshView.loadingMore);
        CloudServer.get().reachable = true;
        scrollToEnd(list);
        // The second page brings the remaining 10 records.
        World.await(() -> list.getAdapter().getCount() == 60);

        // after the last page, the list left at its end asks for nothing more
        scrollToEnd(list);
        World.await(() -> !tab().refreshView.loadingMore);
        int page = tab().page;
        // About two seconds pass at rest at the end, in 20 ms steps of both World time and real
        // time, and the page counter must not move.
        for (int i = 0; i < 100; i++) {
            World.pass(20);
            Thread.sleep(20);
        }
        assertEquals(page, tab().page);
        // a pull at the top lists the first page again, a new call on top
        Date call = new Date();
        CloudServer.get().raiseAlarm("GID0001_1", 7, call);
        // Downward strokes continue until the list can't scroll up; one more stroke at the top
        // then pulls the refresh.
        do {
            stroke(list, 1);
        } while (list.canScrollVertically(-1));
        stroke(list, 1);
        // The refresh replaces the list with a first page of 50 again, with the new call on top.
        World.await(() -> list.getAdapter().getCount() == 50 && format.format(call).equals(rowText(list, 0, R.id.tv_record_time)));
    }

    /** Finger strokes up the list until it stands at its end and a load-more has started, or none could. */
    private void scrollToEnd(ListView list) {
        int page = tab().page;
        do {
            stroke(list, -1);
        } while (list.canScrollVertically(1) && tab().page == page);
    }

    /** A stroke through the window over half the list, down (1) or up (-1), and a second to settle. */
    private void stroke(ListView list, int direction) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // An up stroke (-1) starts at 3/4 of the list's height and a down stroke (1) at 1/4, and
        // each travels half the height. On an 800 px list, an up stroke runs from 600 to 200.
        World.stroke(tabs.getWindow().getDecorView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() / 4f * (2 - direction), 0, direction * list.getHeight() / 2f);
        World.pass(1000);
    }

    private CallLogFragment tab() {
        return (CallLogFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static boolean searchFailed() {
        // Reads only the latest toast, so an older failure toast still counts until another toast
        // replaces it.
        return World.app().getString(R.string.DM_Search_Failed).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsItsPrompt() {
        openTab();
        // With no alarms raised, the first load is empty and the prompt shows.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.fm_allactivity_isnull_prompt).getVisibility());
        // a pull refresh that fails stops its indicator
        CloudServer.get().reachable = false;
        tab().refreshView.startRefresh();
        World.await(() -> searchFailed() && !tab().refreshView.refreshing);
    }

    @Test
    public void selectedRecordsAndAllRecordsAreDeleted() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            CloudServer.get().raiseAlarm("GID0001_1", 2, new Date(now - i * 60_000L));
        }
        ListView list = openTab();
        // After a long press on row 0 and a click on row 1, the delete leaves the server with 2 of
        // the 3 records.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 1, 1);
        // the edit bar below the list takes a finger's tap
        World.touch(tabs, R.id.iv_del_main);
        clickPositive();
        World.await(() -> CloudServer.get().queryAlarms(1, 50, null).length == 2);
        World.await(() -> list.getAdapter().getCount() == 2);

        // Delete all, once confirmed, empties both the server and the list.
        tabs.findViewById(R.id.iv_del_all).performClick();
        clickPositive();
        World.await(() -> CloudServer.get().queryAlarms(1, 50, null).length == 0 && list.getAdapter().getCount() == 0);
    }

    private void clickPositive() {
        // The first idle lets the confirmation dialog appear before its button is looked up; the
        // second runs the work the click posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapPlaysTheRecordingOrSaysThereIsNone() {
        long alarm = System.currentTimeMillis() - 3600_000L;
        CloudServer.get().raiseAlarm("GID0001_1", 7, new Date(alarm));
        ListView list = openTab();
        // No recording exists yet, so tapping the hour-old record gives the not-found toast.
        list.performItemClick(null, 0, 0);
        World.await(() -> World.app().getString(R.string.OT_REMOTE_VODFILE_NOT_FOUND).equals(ShadowToast.getTextOfLatestToast()));

        // A 40 s recording that starts 10 s before the alarm covers its time. The same tap now
        // opens the player with a file whose name starts with GID0001_0_.
        door.addRecording(0, alarm - 10_000L, 40);
        list.performItemClick(null, 0, 0);
        World.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent play = shadowApp.getNextStartedActivity();
        assertEquals(PlayVideoRemoteActivity.class.getName(), play.getComponent().getClassName());
        TVideoFile file = (TVideoFile) play.getSerializableExtra("file");
        assertTrue(file.FileName.startsWith("GID0001_0_"));
    }

    /** A recording of the given length on the doorbell's card, played on its own screen. */
    private org.robolectric.android.controller.ActivityController<PlayVideoRemoteActivity> play(int seconds) {
        long start = System.currentTimeMillis() - 3600_000L;
        door.addRecording(0, start, seconds);
        com.Player.Core.PlayerSearchCore search = new com.Player.Core.PlayerSearchCore(World.app());
        // The search window runs from one second before the recording's start to one second after,
        // so the recording falls inside it.
        search.SearchRecFileEx(BellApplication.devicesBySerial.get("GID0001_1").getPlaynode().connecParams, dt(start - 1000), dt(start + 1000), 0);
        Intent intent = new Intent().putExtra("file", search.GetNextRecFile()).putExtra("device", (java.io.Serializable) BellApplication.devicesBySerial.get("GID0001_1"));
        org.robolectric.android.controller.ActivityController<PlayVideoRemoteActivity> controller = Robolectric.buildActivity(PlayVideoRemoteActivity.class, intent).setup();
        ImageView video = controller.get().findViewById(R.id.iv_play);
        // Waits until a frame has been drawn into the video view.
        World.await(() -> video.getDrawable() != null);
        return controller;
    }

    @Test
    public void remotePlayback() throws Exception {
        org.robolectric.android.controller.ActivityController<PlayVideoRemoteActivity> controller = play(40);
        PlayVideoRemoteActivity screen = controller.get();
        ImageView video = screen.findViewById(R.id.iv_play);
        TVideoFile file = (TVideoFile) screen.getIntent().getSerializableExtra("file");
        assertEquals(file.FileName, ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());
        // 40 s is shown as 00:40.
        assertEquals("00:40", ((TextView) screen.findViewById(R.id.tv_total_in_title)).getText().toString());

        // drag to 20 s while the ticks go on
        SeekBar bar = screen.findViewById(R.id.sb_play_controller_in_title);
        screen.onStartTrackingTouch(bar);
        screen.onProgressChanged(bar, 20, true);
        World.pass(1500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A progress update that doesn't come from the user arrives while the finger still holds
        // the bar. After release the bar must reach 20 and not fall back to 1.
        screen.onProgressChanged(bar, 1, false);
        screen.onStopTrackingTouch(bar);
        World.await(() -> bar.getProgress() >= 20);

        // paused, then dragged back to 10 s: it stays paused there
        tap(screen, R.id.iv_menu_pause);
        screen.onStartTrackingTouch(bar);
        screen.onProgressChanged(bar, 10, true);
        screen.onStopTrackingTouch(bar);
        Thread.sleep(1500);
        // Paused and dragged to 10 s, the play time must still be 10 s after 1.5 s of real time.
        assertEquals(10, World.player(screen).GetCurrentPlayTime_Int() / 1000);
        // The second tap resumes playback.
        tap(screen, R.id.iv_menu_pause);

        // snapshot into the pictures folder
        int before = count(BellApplication.getPicturePath());
        screen.findViewById(R.id.iv_menu_capture).performClick();
        // The capture must add exactly one file to the pictures folder.
        World.await(() -> count(BellApplication.getPicturePath()) == before + 1);

        // full screen in landscape, back to the portrait size
        int height = video.getLayoutParams().height;
        // Landscape must set the full-screen flag and give the video the content view's whole
        // height. Portrait must restore the saved layout height and show the seekbar row again.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue((screen.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        World.pass(2500);
        assertEquals(screen.findViewById(android.R.id.content).getHeight(), video.getHeight());
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(height, video.getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_seekbar_in_title).getVisibility());

        // closing the screen while its progress messages are queued
        controller.pause().stop().destroy();
        // Progress messages still queued after destroy then run against the destroyed screen.
        World.pass(100);
    }

    @Test
    public void remotePlaybackToItsEndAndAgain() throws Exception {
        PlayVideoRemoteActivity screen = play(2).get();
        SeekBar bar = screen.findViewById(R.id.sb_play_controller_in_title);
        // The 2 s recording plays to its end, which shows the cover view iv_video_bg again.
        World.await(() -> screen.findViewById(R.id.iv_video_bg).getVisibility() == View.VISIBLE);
        // the released player is polled no more
        Thread.sleep(1500);
        World.pass(100);
        // After 1.5 s more, the bar still shows 2, the end.
        assertEquals(2, bar.getProgress());
        // played again from the cover, a pause and a resume go on with the same player
        tap(screen, R.id.iv_video_bg);
        com.Player.Core.PlayerCore again = World.player(screen);
        tap(screen, R.id.iv_menu_pause);
        tap(screen, R.id.iv_menu_pause);
        // Pause and resume must keep the PlayerCore the replay created; the check is identity, not
        // equality.
        assertTrue(again == World.player(screen));
    }

    /** A click, then the looper runs on as the screen does (which lets the next click through). */
    private static void tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        World.pass(10);
    }

    private static int count(String dir) {
        String[] names = new File(dir).list();
        // list returns null when the folder doesn't exist yet, which counts as 0 files.
        return names == null ? 0 : names.length;
    }

    private static com.Player.Source.Date_Time dt(long millis) {
        com.taltalia.bell.entity.TimeRange r = new com.taltalia.bell.entity.TimeRange();
        r.setStartDate(new Date(millis));
        // TimeRange turns the millis into the Date_Time form that SearchRecFileEx takes.
        return r.getStartTime();
    }
}
