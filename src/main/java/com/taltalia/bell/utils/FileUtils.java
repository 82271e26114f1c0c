/*
 * Copies one local picture or video into a public gallery folder and then hands the copy to the
 * media scanner. The folder is chosen from the MIME type of the file name, and it is created
 * through HttpDownloader.createDir.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a picture or video into the shared Pictures or Movies folder, under the app's name,
     * and has the media scanner add it to the gallery.
     */
    public static boolean saveFile(Context context, File src) {
        // A null, missing or directory source returns false and writes nothing.
        if (src == null || !src.isFile()) {
            return false;
        }
        // Only a video/ type goes to Movies; a name with an unknown extension maps to
        // application/octet-stream and lands in Pictures.
        boolean video = ImageUtils.getMimeType(src.getName()).startsWith("video/");
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), String.valueOf(AppInfo.getAppName()));
        if (!HttpDownloader.createDir(dir.getPath())) {
            return false;
        }
        // Keeps the source's file name, and FileOutputStream truncates any file already there, so
        // saving twice overwrites the earlier copy.
        File dest = new File(dir, src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger.error("saveFile: " + e);
            return false;
        }
        // Runs after try-with-resources has closed both streams, so the scanner sees the whole
        // file; the scan is asynchronous, and true does not mean the gallery already lists the
        // file.
        MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, null, null);
        return true;
    }
}
