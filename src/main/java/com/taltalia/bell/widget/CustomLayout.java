/*
 * Slides itself up from one full height below into view, and back down out of view, over 200 ms
 * each way.
 */
package com.taltalia.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The unlock keypad's container, shown and hidden with a slide.
 */
public class CustomLayout extends LinearLayout {

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showKeyboard() {
        setVisibility(View.VISIBLE);
        // Before the first layout the height is 0, so the view then simply appears without a
        // slide.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(200).start();
    }

    public void hideKeyboard() {
        // GONE is set only once the slide ends, so the view stays visible while it moves.
        animate().translationY(getHeight()).setDuration(200).withEndAction(() -> setVisibility(View.GONE)).start();
    }
}
