/*
 * Lists the .jpg and .mp4 files of two folders on a PlaybackPool thread, makes a MediaItem for
 * each, orders the items and hands the list to the main thread. add does the work for one folder,
 * and scan merges both folders before sorting, so pictures and videos come out mixed by time.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.MediaItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the saved snapshots (.jpg) and recordings (.mp4) in the app's picture and video folders.
 */
public class FileScanner {

    public interface ScanCallback {
        void onFilesLoaded(List<MediaItem> list);
    }

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread finished
     * the scan.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileScanner(Context context) {
    }

    /**
     * Scans on a pool thread; the callback hears the files, newest first, on the main thread.
     */
    public void scan(final ScanCallback callback) {
        PlaybackPool.getInstance().getExecutor().execute(() -> {
            List<MediaItem> list = new ArrayList<>();
            // Type 0 marks pictures and type 1 marks videos, the same numbering that
            // ImageLoader.load uses.
            add(list, BellApplication.getPicturePath(), ".jpg", 0);
            add(list, BellApplication.getVideoPath(), ".mp4", 1);
            // Compares b with a, so the item with the larger getTime value comes first.
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            main.post(() -> callback.onFilesLoaded(list));
        });
    }

    private static void add(List<MediaItem> list, String dir, String suffix, int type) {
        // listFiles returns null when the folder is missing or is not a folder, and a null path
        // also ends up here, so such a folder adds nothing.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // A new formatter for each call, because SimpleDateFormat is not thread-safe; it uses the
        // device's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (File f : files) {
            // The name is lowercased before the check, so "CLIP.MP4" counts as well; subfolders
            // are skipped.
            if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(suffix)) {
                list.add(new MediaItem(type, f.getPath(), day.format(new Date(f.lastModified())), f.lastModified()));
            }
        }
    }
}
