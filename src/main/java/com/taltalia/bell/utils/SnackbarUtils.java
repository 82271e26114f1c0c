/*
 * Shows snackbars in the app's background and text colors. showSnackbar is the short-duration
 * preset of showSnackbarWithColors, which resolves the color resource ids, applies them, shows the
 * bar and returns it so callers can dismiss it or add actions.
 */
package com.taltalia.bell.utils;

import android.view.View;

import androidx.annotation.ColorRes;

import com.google.android.material.snackbar.Snackbar;
import com.taltalia.bell.app.BellApplication;
import com.qvis.iaccess.R;

public class SnackbarUtils {

    public static Snackbar showSnackbar(final View view, final String msg) {
        return showSnackbarWithColors(view, msg, R.color.snackBarBackground, R.color.snackBarText, Snackbar.LENGTH_SHORT);
    }

    public static Snackbar showSnackbarWithColors(View view, String msg, @ColorRes int backgroundColor, @ColorRes int textColor, int duration) {
        Snackbar snackbar = Snackbar.make(view, msg, duration);
        View snackbarView = snackbar.getView();
        // Colors are resolved from the application's resources rather than from the view's
        // context.
        snackbarView.setBackgroundColor(BellApplication.getInstance().getResources().getColor(backgroundColor));
        snackbar.setTextColor(BellApplication.getInstance().getResources().getColor(textColor));
        snackbar.show();
        return snackbar;
    }

}
