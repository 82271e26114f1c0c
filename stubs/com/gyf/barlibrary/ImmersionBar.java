/*
 * Stand-in for the ImmersionBar library (not its code), written from the app's calls: it sets the
 * status and navigation bar colours, the status-bar text shade, whether the content sits below
 * the bars, and the keyboard mode, with Android's own window API.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColor = -1;
    private int navigationBarColor = -1;
    private boolean darkFont;
    private int keyboardMode = -1;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** colorRes: a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = colorRes;
        return this;
    }

    /**
     * The alpha is ignored here; ImmersionBar uses it to dim the status bar on devices that cannot
     * show dark status-bar text.
     */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        keyboardMode = mode;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (statusBarColor != -1) {
                activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
            }
            if (navigationBarColor != -1) {
                activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
            }
        }
        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decor.getSystemUiVisibility();
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (keyboardMode != -1) {
            activity.getWindow().setSoftInputMode(keyboardMode);
        }
    }

    /**
     * Empty in this stub; ImmersionBar frees what it holds for the activity here.
     */
    public void destroy() {
    }
}
