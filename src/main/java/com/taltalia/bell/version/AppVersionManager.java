/*
 * A singleton that init configures. getVersion submits fetch to PlaybackPool, keeps the parsed
 * JSON in latest and its Future in pending. checkNewVersion starts a fetch if none exists, waits
 * for that Future on another pool thread, compares versionCode with the installed code and shows
 * the dialog on the UI thread. Without init, host is null and both methods do nothing.
 */
package com.taltalia.bell.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PlaybackPool;
import com.qvis.iaccess.R;

import lib.base.app.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * Asks the upgrade server for the app's latest version: GET http://host:port/version?app=code
 * &amp;platform=p answers {"versionCode", "versionName", "url"}. checkNewVersion offers the
 * download when that version is newer than the installed one.
 */
public class AppVersionManager {

    private static final AppVersionManager instance = new AppVersionManager();

    private Context context;
    private String host;
    private int port;
    private int appCode;
    private String platform;
    private boolean debugMode;
    /**
     * Volatile because the fetch thread writes it and the waiting thread reads it.
     */
    private volatile JSONObject latest;
    /**
     * The Future of the latest getVersion; checkNewVersion reuses it, so later checks read the
     * same result unless getVersion runs again.
     */
    private Future<?> pending;

    public static AppVersionManager getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init(Context context, String host, int port, int appCode, String platform) {
        this.context = context.getApplicationContext();
        this.host = host;
        this.port = port;
        this.appCode = appCode;
        this.platform = platform;
    }

    /** Fetches the latest version in the background. */
    public synchronized void getVersion() {
        // Without init nothing is submitted and pending stays null.
        if (host == null) {
            return;
        }
        pending = PlaybackPool.getInstance().getExecutor().submit(() -> {
            try {
                // On failure latest keeps its earlier value, which is null on the first run, and
                // because the exception is caught the Future completes normally.
                latest = fetch();
            } catch (IOException | JSONException e) {
                Logger.warn("version check: " + e);
            }
        });
    }

    private JSONObject fetch() throws IOException, JSONException {
        URL url = new URL("http://" + host + ":" + port + "/version?app=" + appCode + "&platform=" + platform);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Five seconds each for connecting and for each read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // For an error status getInputStream throws an IOException, which getVersion catches and
        // logs.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The body is read as UTF-8 and must be a JSON object, or a JSONException follows.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // Logs only in debug mode, and Logger.debug also checks its own flag.
            if (debugMode) {
                Logger.debug("latest version: " + json);
            }
            return json;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Once the latest version is known and newer than this one, asks whether to download it.
     */
    public void checkNewVersion(final Activity activity) {
        final Future<?> fetch;
        // Holds the same lock as getVersion, which is reentrant, so two callers can't both start a
        // fetch.
        synchronized (this) {
            if (pending == null) {
                getVersion();
            }
            fetch = pending;
        }
        // Null only when getVersion returned early because no host was set.
        if (fetch == null) {
            return;
        }
        // The wait runs on a pool thread, so the calling thread is not blocked.
        PlaybackPool.getInstance().getExecutor().execute(() -> {
            try {
                // Blocks until the fetch ends; only interruption or cancellation throws, and then
                // no dialog is shown.
                fetch.get();
            } catch (Exception e) {
                return;
            }
            JSONObject json = latest;
            // optInt gives 0 when versionCode is missing, so no dialog appears; a server code of
            // 42 against an installed 41 shows it, while 41 against 41 does not.
            if (json == null || json.optInt("versionCode") <= SystemInfo.getVersionCode(context)) {
                return;
            }
            activity.runOnUiThread(() -> {
                // The activity may have closed while the fetch was running.
                if (activity.isFinishing()) {
                    return;
                }
                // Yes opens the url from the JSON with ACTION_VIEW; No only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.upgrade_title)
                        .setMessage(activity.getString(R.string.upgrade_message, json.optString("versionName")))
                        .setPositiveButton(R.string.yes, (d, w) -> activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")))))
                        .setNegativeButton(R.string.no, null)
                        .show();
            });
        });
    }
}
