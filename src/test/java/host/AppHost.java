/*
 * Runs the app the way a user would see it and saves a picture of each screen. The single test
 * grants every permission the manifest requests, marks shared storage as mounted and serves a
 * local folder on the two ports the app calls. It then starts the launcher activity. After each
 * screen it runs the main looper for three seconds, saves a PNG and follows the next activity the
 * app started. The walk ends when no activity was started or after eight screens.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;



import com.taltalia.bell.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import standin.FileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host here: Robolectric creates the application from the manifest; this starts the
 * launcher screen as a user would, with the permissions the app asks for granted, runs the main
 * looper on, follows each screen the app starts and writes a PNG of each to target/screens.
 * Run it with: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // Granting the manifest's whole list keeps the walk from stopping at a permission request.
        shadowApp.grantPermissions(info.requestedPermissions);
        // The phone's shared storage is there, and the two HTTP servers the app names answer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File www = new File("stubs/standin/www");
        // The same folder answers on both ports, 80 and 1443.
        HttpServer aecm = FileServer.start(80, www);
        HttpServer upgrade = FileServer.start(1443, www);
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent next = new Intent(app, LoadingActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Stops at the first screen that starts nothing, or after 8 screens, so a loop between
        // screens cannot run forever.
        for (int screen = 1; next != null && screen <= 8; screen++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            // Three seconds of looper time let timed starts and posted work run before the
            // snapshot.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity activity = controller.get();
            System.out.println("screen " + screen + ": " + cls.getSimpleName());
            snapshot(activity, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
            // Returns and removes the next started intent, or null, which ends the loop.
            next = shadowApp.getNextStartedActivity();
        }
        aecm.stop(0);
        upgrade.stop(0);
    }

    /**
     * Lays the window out at exactly 1080 × 1920 and draws it into an ARGB bitmap, which is
     * written as a PNG.
     */
    private static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
