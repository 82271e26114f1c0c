/*
 * Drives the files tab and the local media screens through Robolectric. setUp writes two JPEGs and
 * one short video into the app's picture and video folders, each with a chosen modification time.
 * openTab starts the main tab activity and switches to the files grid. Each test then acts through
 * clicks, touch strokes or direct listener calls, and reads results from views, from started
 * intents and from the disk. World resets state, advances the looper (pass) and polls conditions
 * (await); tests must call openTab before they use tabs or grid.
 */
package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltalia.bell.World;
import com.taltalia.bell.activity.ImagePagerActivity;
import com.taltalia.bell.activity.MainTabActivity;
import com.taltalia.bell.activity.PlayVideoActvity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.MediaItem;
import com.qvis.iaccess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files tab and local media: the grid, the pager, edit mode, local playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {

    /**
     * Shadow of World.app(), set in setUp; its queue of started activities is how the tests see
     * which screen a click opened, taken in the order they were started.
     */
    private ShadowApplication shadowApp;
    /**
     * The three files every test starts with; their modification times fix the grid order: clip
     * first, then newer, then older.
     */
    private File older;
    private File newer;
    private File clip;

    @Before
    public void setUp() throws Exception {
        // Runs before anything is written, so the grid later counts exactly the three files made
        // here.
        World.empty();
        World.phone();
        shadowApp = Shadows.shadowOf(World.app());
        // One day is 86400_000 ms, so older is two days old and newer one minute old; clip,
        // stamped below, shares today's date with newer.
        older = picture("a.jpg", System.currentTimeMillis() - 86400_000L * 2);
        newer = picture("b.jpg", System.currentTimeMillis() - 60_000L);
        clip = new File(BellApplication.getVideoPath(), "c.mp4");
        // The video is one line of text; localPlayback expects a total of 00:03 and a seek bar
        // maximum of 3 from it, and the pause test overwrites it with a larger value.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("SIMV 3000\n".getBytes());
        }
        // Stamped now so the clip sorts ahead of newer by about a minute.
        clip.setLastModified(System.currentTimeMillis());
        // Robolectric's native graphics set up their JNI constants on the first decode, which may
        // not run on the app's loader threads side by side: one decode here comes first.
        android.graphics.BitmapFactory.decodeFile(older.getPath());
    }

    /**
     * Writes a real 64x48 solid-colour JPEG at quality 90 and backdates it, so the pager's decode
     * yields a drawable and the grid has a date to sort by.
     */
    private static File picture(String name, long time) throws Exception {
        File f = new File(BellApplication.getPicturePath(), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(time);
        return f;
    }

    private MainTabActivity tabs;
    private GridView grid;

    /**
     * Sets up the main tab activity, runs 100 ms of looper time, clicks the files tab, then waits
     * until the grid exists and holds all three items, because loading runs on the app's loader
     * threads. Returns the fragment in the main content container, cast to FileManagerFragment;
     * tabs and grid stay set for the rest of the test.
     */
    private FileManagerFragment openTab() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        World.pass(100);
        tabs.findViewById(R.id.iv_file).performClick();
        World.await(() -> tabs.findViewById(R.id.file_grid) != null && ((GridView) tabs.findViewById(R.id.file_grid)).getCount() == 3);
        grid = tabs.findViewById(R.id.file_grid);
        return (FileManagerFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Asks the adapter for a fresh cell rather than a laid-out child, and returns the date text
     * only when the date label is visible, else an empty string; the tests read an empty result as
     * a cell without a date heading.
     */
    private String cellDate(int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView date = cell.findViewById(R.id.tv_date);
        return date.getVisibility() == View.VISIBLE ? date.getText().toString() : "";
    }

    @Test
    public void gridShowsNewestFirstUnderDates() {
        openTab();
        // Positions 0 to 2 must be clip, newer and older, so the newest modification time comes
        // first.
        assertEquals(clip.getPath(), ((MediaItem) grid.getAdapter().getItem(0)).getPath());
        assertEquals(newer.getPath(), ((MediaItem) grid.getAdapter().getItem(1)).getPath());
        assertEquals(older.getPath(), ((MediaItem) grid.getAdapter().getItem(2)).getPath());
        // Only the first item of a day carries a date: clip and newer are both from today, so
        // position 1 shows none, while older starts a new date two days back.
        assertFalse(cellDate(0).isEmpty());
        assertEquals("", cellDate(1));
        assertFalse(cellDate(2).isEmpty());
    }

    @Test
    public void tapOpensThePagerAtThatItem() {
        openTab();
        // Position 1 is newer; the pager's indicator is one-based position over total, hence 2/3.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowApp.getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric does not launch started activities, so the pager is built here from the
        // captured intent.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        TextView indicator = pager.findViewById(R.id.tv_indicator);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager view = pager.findViewById(R.id.view_pager);
        // Moving to page 0, the clip, updates the indicator once the looper has run.
        view.setCurrentItem(0);
        World.pass(100);
        assertEquals("1/3", indicator.getText().toString());

        // the video's play button opens local playback
        World.await(() -> current(pager) != null && current(pager).findViewById(R.id.iv_video_bg).getVisibility() == View.VISIBLE);
        // The await above holds until a resumed page exists with its play overlay visible; the
        // intent started by the click must carry the clip's path under the extra "path".
        current(pager).findViewById(R.id.iv_video_bg).performClick();
        Intent play = shadowApp.getNextStartedActivity();
        assertEquals(PlayVideoActvity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("path"));

        // two fingers zoom a picture and one then pans it; an unzoomed picture swipes on
        view.setCurrentItem(1, false);
        // Decoding the picture is asynchronous, so the test waits for the ImageView's drawable
        // before any gesture, which needs an image to transform.
        World.await(() -> current(pager) != null && ((ImageView) current(pager).findViewById(R.id.image)).getDrawable() != null);
        View window = pager.getWindow().getDecorView();
        // Gestures go to the decor view at the window's centre, so the events pass through the
        // whole view tree, ViewPager included, as a real touch would.
        float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
        ImageView picture = current(pager).findViewById(R.id.image);
        pinch(window, x, y);
        // After the pinch the ImageView uses MATRIX scaling, so its image matrix holds the zoom
        // and the pan.
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
        float[] before = new float[9], after = new float[9];
        picture.getImageMatrix().getValues(before);
        // A one-finger stroke 100 px left on the zoomed picture must move the matrix's X
        // translation by -100, within 1 px, and leave the pager on page 1: the picture takes the
        // drag, not the pager.
        World.stroke(window, x, y, -100, 0);
        picture.getImageMatrix().getValues(after);
        assertEquals(before[android.graphics.Matrix.MTRANS_X] - 100, after[android.graphics.Matrix.MTRANS_X], 1f);
        assertEquals(1, view.getCurrentItem());
        // Page 2, older, is not zoomed, so a 200 px rightward stroke from 100 px left of centre is
        // a swipe, and the pager goes back to page 1.
        view.setCurrentItem(2, false);
        World.stroke(window, x - 100, y, 200, 0);
        assertEquals(1, view.getCurrentItem());
    }

    /** The page on screen. */
    private static View current(ImagePagerActivity pager) {
        // The first fragment that is resumed and has a view is taken as the page on screen;
        // returns null while none qualifies, which callers poll through World.await.
        for (androidx.fragment.app.Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Two fingers that start 40 px either side of (x, y) and move 300 px apart. */
    private static void pinch(View v, float x, float y) {
        // Timestamps start at 0 and rise 20 ms per event. Step 0 sends ACTION_DOWN for finger a
        // and then ACTION_POINTER_DOWN for finger b. Steps 1 to 10 send ACTION_MOVE, moving each
        // finger 15 px outward per step: the gap grows from 80 px to 380 px, with a at x-190 and b
        // at x+190 at step 10.
        long t = 0;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        for (int step = 0; step <= 10; step++) {
            a.x = x - 40 - step * 15;
            a.y = y;
            b.x = x + 40 + step * 15;
            b.y = y;
            // Pointer index 1 is shifted into the index bits so the down event names finger b as
            // the one arriving.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Finger b lifts first (POINTER_UP, index 1), then a with ACTION_UP, so the view sees a
        // complete gesture and a later stroke starts fresh.
        v.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, t + 20, MotionEvent.ACTION_UP, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void editModeSharesDeletesAndSaves() {
        FileManagerFragment files = openTab();
        // A share target that accepts any MIME type for both SEND and SEND_MULTIPLE is registered
        // with the shadow package manager, so the app's share intents have an activity to resolve
        // to.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        IntentFilter sendMany = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        try {
            send.addDataType("*/*");
            sendMany.addDataType("*/*");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            sendMany.addCategory(Intent.CATEGORY_DEFAULT);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Rethrown as an assertion failure, so a malformed type fails the test without a
            // throws clause.
            throw new AssertionError(e);
        }
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        Shadows.shadowOf(World.app().getPackageManager()).addActivityIfNotPresent(mail);
        Shadows.shadowOf(World.app().getPackageManager()).addIntentFilterForActivity(mail, send);
        Shadows.shadowOf(World.app().getPackageManager()).addIntentFilterForActivity(mail, sendMany);

        // Calling the long-click listener for position 1 (newer) enters edit mode with that item
        // selected. Share then sends a single ACTION_SEND whose stream is a content URI under the
        // app's file provider authority, not a file path.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        tabs.findViewById(R.id.iv_file_share).performClick();
        Intent one = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.qvis.iaccess.file_provider", uri.getAuthority());

        // save to the gallery, reported in a snackbar; nothing stays selected
        tabs.findViewById(R.id.iv_file_save).performClick();
        // Saving copies newer into an iAccess folder under the public Pictures directory, then
        // clears the selection: the title count drops to 0 and cell 1's check mark is gone.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "iAccess/" + newer.getName()).isFile());
        assertEquals(title(0), ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_check).getVisibility());

        // a tap in edit mode selects that cell
        World.pass(100);
        // This tap goes through real touch dispatch. The cell's window position is read after a
        // looper pass so layout is done, and a zero-length stroke 10 px inside its top-left corner
        // selects cell 2, raising the count to 1.
        int[] at = new int[2];
        grid.getChildAt(2).getLocationInWindow(at);
        World.stroke(tabs.getWindow().getDecorView(), at[0] + 10, at[1] + 10, 0, 0);
        assertEquals(title(1), ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString());

        // Select all makes the selection hold all three items, so share becomes
        // ACTION_SEND_MULTIPLE with three URIs.
        tabs.findViewById(R.id.iv_all_select_file).performClick();
        tabs.findViewById(R.id.iv_file_share).performClick();
        Intent many = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        List<Uri> uris = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());

        tabs.findViewById(R.id.iv_file_delete).performClick();
        // Idling the main looper shows the confirmation dialog before its positive button is
        // clicked; deletion then runs until the grid is empty, and all three files must be gone
        // from disk.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        World.await(() -> grid.getCount() == 0);
        assertFalse(older.exists() || newer.exists() || clip.exists());
    }

    /**
     * The title the files tab shows in edit mode: the TB_File string followed by the selection
     * count in parentheses, so two selected items end the title in "(2)".
     */
    private static String title(int selected) {
        return World.app().getString(R.string.TB_File) + "(" + selected + ")";
    }

    @Test
    public void localPlayback() throws Exception {
        // The extra "num" is shown unchanged in tv_indicator; the path points at the clip written
        // in setUp.
        Intent intent = new Intent().putExtra("path", clip.getPath()).putExtra("num", "1/3").putExtra("height", 480);
        ActivityController<PlayVideoActvity> controller = Robolectric.buildActivity(PlayVideoActvity.class, intent).setup();
        PlayVideoActvity screen = controller.get();
        ImageView video = screen.findViewById(R.id.iv_play);
        // The test waits for the first frame in iv_play before reading the total time, 00:03 for
        // the clip from setUp.
        World.await(() -> video.getDrawable() != null);
        assertEquals("00:03", ((TextView) screen.findViewById(R.id.tv_total_in_title)).getText().toString());
        assertEquals("1/3", ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());

        // the sound is on, as its icon says
        assertEquals(1, World.player(screen).GetPlayerState());

        // landscape goes full screen, the video fills it
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        // The new qualifiers apply only once configurationChange runs; the screen's window must
        // then carry FLAG_FULLSCREEN.
        controller.configurationChange();
        assertTrue((screen.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 2500 ms of looper time lets anything the screen schedules after the rotation run before
        // the video's height is compared with the content area.
        World.pass(2500);
        assertEquals(screen.findViewById(android.R.id.content).getHeight(), video.getHeight());
        // back in portrait, the hidden bars all show again
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        // Back in portrait the seek bar row must be visible again.
        controller.configurationChange();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_seekbar_in_title).getVisibility());

        // the clip plays to its end and the screen closes; the released player is polled no more
        World.await(screen::isFinishing);
        SeekBar bar = screen.findViewById(R.id.sb_play_controller_in_title);
        // The seek bar counts whole seconds, so its maximum is 3 for this clip.
        assertEquals(3, bar.getMax());
        // The real 1.5 s sleep and a looper pass give any polling still running a chance to move
        // the bar; progress must stay at 3.
        Thread.sleep(1500);
        World.pass(100);
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void pausedPlaybackStaysPausedAndLeavingReleasesThePlayer() throws Exception {
        // A larger value than in setUp, so playback cannot reach its end while the test seeks to
        // 10 s.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("SIMV 60000\n".getBytes());
        }
        ActivityController<PlayVideoActvity> controller = Robolectric.buildActivity(PlayVideoActvity.class, new Intent().putExtra("path", clip.getPath())).setup();
        PlayVideoActvity screen = controller.get();
        com.Player.Core.PlayerCore player = World.player(screen);
        // paused, then dragged to 10 s: it stays paused there
        screen.findViewById(R.id.iv_menu_pause).performClick();
        World.pass(10);
        SeekBar bar = screen.findViewById(R.id.sb_play_controller_in_title);
        screen.onStartTrackingTouch(bar);
        screen.onProgressChanged(bar, 10, true);
        screen.onStopTrackingTouch(bar);
        Thread.sleep(1500);
        // GetCurrentPlayTime_Int is in milliseconds, so dividing by 1000 gives 10 after the 1.5 s
        // sleep only if the player stayed paused at the seek point.
        assertEquals(10, player.GetCurrentPlayTime_Int() / 1000);
        // left while playing, by no button of its own: the player stops
        screen.findViewById(R.id.iv_menu_pause).performClick();
        World.pass(10);
        controller.pause().stop().destroy();
        assertEquals(0, player.GetPlayerState());
    }
}
