/*
 * Builds one ImageView per icon resource in a horizontal row, inside a focusable PopupWindow shown
 * with showAsDropDown. A tap closes the popup and then passes the icon's 0-based index, as the
 * mode, to the listener if one is set.
 */
package com.taltalia.bell.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The stream modes as icons in a row above the anchor; the current one is shown selected.
 */
public class PreviewModePopup {

    public interface OnModeSelectListener {
        void onModeSelect(int mode);
    }

    private final PopupWindow window;
    private OnModeSelectListener listener;

    public PreviewModePopup(Context context, String title, int[] icons, int current) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < icons.length; i++) {
            // Each click lambda captures its own copy of the index, so icon 2 always reports mode
            // 2.
            final int mode = i;
            ImageView icon = new ImageView(context);
            icon.setImageResource(icons[i]);
            // The selected state lets a state-list icon draw the current mode differently. A
            // current outside 0 to icons.length - 1 selects no icon.
            icon.setSelected(i == current);
            icon.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onModeSelect(mode);
                }
            });
            row.addView(icon);
        }
        window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
