/*
 * Stateless static helpers. They cover MIME types, whether an intent can be handled, showing
 * bitmaps, the server's date format, one tagged loading spinner per layout, and connectivity and
 * Wi-Fi checks.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for media, dates, the loading spinner and the network state.
 */
public class ImageUtils {

    /**
     * The format of the server's alarm times.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The tag that marks the spinner, so showLoading and hideLoading find the same view.
     */
    private static final String LOADING_TAG = "loading";

    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        // The extension is lowercased before the platform map is asked.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        if (type == null) {
            String lower = path.toLowerCase(Locale.US);
            // When the platform gives no type, the suffix decides: ".JPEG" becomes image/jpeg, and
            // anything unknown becomes application/octet-stream.
            type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream";
        }
        return type;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which
        // startActivity requires; an empty list means startActivity would throw
        // ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void display(ImageView view, Bitmap bitmap, boolean fitXY) {
        // With fitXY false the view keeps whatever scale type it already has.
        if (fitXY) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        view.setImageBitmap(bitmap);
    }

    /**
     * Null for text that is not in the alarm-time format.
     */
    public static Date parseDate(String text) {
        try {
            // A new formatter for each call, because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            Logger.warn("parseDate: " + text);
            return null;
        }
    }

    public static String formatDate(Date date) {
        // Uses the same pattern as parseDate, so its output parses back.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Puts a spinner in the middle of the layout, once.
     */
    public static void showLoading(ViewGroup layout, Context context) {
        // This lookup makes repeated calls add only one spinner.
        if (layout.findViewWithTag(LOADING_TAG) != null) {
            return;
        }
        ProgressBar bar = new ProgressBar(context);
        bar.setTag(LOADING_TAG);
        ViewGroup.LayoutParams lp;
        // Only a RelativeLayout centers the spinner; other layouts place it by their own rules,
        // for example a LinearLayout puts it after its last child.
        if (layout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp = rlp;
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layout.addView(bar, lp);
    }

    public static void hideLoading(ViewGroup layout) {
        View bar = layout.findViewWithTag(LOADING_TAG);
        if (bar != null) {
            layout.removeView(bar);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any connected network counts, even one with no internet access.
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        // WifiManager is looked up through the application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * False when Wi-Fi can't be switched by the app.
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.setWifiEnabled(enabled);
    }
}
