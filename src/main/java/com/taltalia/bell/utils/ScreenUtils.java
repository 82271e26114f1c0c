/*
 * Reads display sizes in pixels. getScreenHeight uses getMetrics, while getRealScreenWidth uses
 * getRealMetrics for the full physical display. getStatusBarHeight needs an Activity context.
 */
package com.taltalia.bell.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Casts context to Activity, so any other context throws. The result is the top edge of the
     * window's visible frame, which equals the status bar height when the window lies below it.
     */
    public static int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

}
