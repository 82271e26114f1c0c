/*
 * Creates folders and downloads files. download runs fetch on a PlaybackPool thread and then posts
 * the outcome to the main looper. fetch streams the body into a ".part" sibling and renames it
 * onto the target only after the copy has finished, so a half-written file never carries the final
 * name. createDir is also used by FileUtils.
 */
package com.taltalia.bell.utils;

import android.os.Handler;
import android.os.Looper;

import app.callback.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Folders and plain HTTP downloads.
 */
public class HttpDownloader {

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists or mkdirs creates it; false when a plain file sits
        // at the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Downloads url into destFile on a pool thread. The callback hears onSuccess(destFile), or
     * reset() when the download fails, on the main thread.
     */
    public static void download(final String url, final String destFile, final TaskCallback callback) {
        // Built on the main looper, so this works from any calling thread.
        final Handler main = new Handler(Looper.getMainLooper());
        PlaybackPool.getInstance().getExecutor().execute(() -> {
            boolean ok = fetch(url, new File(destFile));
            main.post(() -> {
                if (ok) {
                    callback.onSuccess(destFile);
                } else {
                    callback.reset();
                }
            });
        });
    }

    private static boolean fetch(String url, File dest) {
        // For ".../a.mp4" the body is written to ".../a.mp4.part".
        File tmp = new File(dest.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for each read, so a stalled server ends in an
            // IOException instead of holding a pool thread forever.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 fails before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null) {
                // The result is ignored; if the folder can't be made, FileOutputStream throws an
                // IOException, which the catch below handles.
                createDir(parent.getPath());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The inner try has already closed the output, so every byte is on disk before the
            // rename; a failed rename returns false.
            return tmp.renameTo(dest);
        } catch (IOException e) {
            Logger.error("download " + url + ": " + e);
            // Removes whatever partial file was written.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }
}
