/*
 * Puts a clear icon in the right compound-drawable slot whenever the field is enabled and not
 * empty, and clears the text when a touch is released over that slot. Text changes, which reach
 * the field through its own TextWatcher, and setEnabled both call updateIcon, so the icon follows
 * both.
 */
package com.taltalia.bell.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.qvis.iaccess.R;

/**
 * An EditText with a clear button at its end while it has text and is enabled.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    private final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.btn_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(this);
        updateIcon();
    }

    /**
     * Keeps the other three compound drawables and swaps only index 2, the right one.
     */
    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isEnabled() && length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // clearIcon is still null if this runs from the superclass constructor, before the field
        // is assigned; the constructor calls updateIcon itself afterwards.
        if (clearIcon != null) {
            updateIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon's width. With a width of 300 and a total right
        // padding of 60, releases at x above 240 clear the text. The event is consumed, and the
        // emptied text hides the icon through afterTextChanged.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateIcon();
    }
}
