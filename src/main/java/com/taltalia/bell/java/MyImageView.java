/*
 * An AppCompatImageView that has only the constructor used when it is inflated from XML.
 */
package com.taltalia.bell.java;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The view the live video is drawn into.
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
