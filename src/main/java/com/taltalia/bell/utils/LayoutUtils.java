/*
 * Reports the writing direction of the current default locale.
 */
package com.taltalia.bell.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    /**
     * True when the current locale is written right to left.
     */
    public static boolean isRtl() {
        // The locale is read on each call, so a locale change is picked up; Arabic or Hebrew gives
        // true.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
