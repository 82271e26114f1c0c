/*
 * Shows a dialog with one row of icons, configured through setters before show. A tap remembers
 * the index, closes the dialog and informs the listener.
 */
package com.taltalia.bell.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * Chooses a channel count from its icons; the listener hears the icon's index.
 */
public class ChannelDialog {

    public interface ChannelSelectListener {
        void onChannelSelected(int index);
    }

    private final Context context;
    private String title;
    /**
     * Empty by default, so show without icons opens an empty dialog instead of failing.
     */
    private int[] icons = new int[0];
    /**
     * The index marked as selected; each tap updates it, so a later show marks the last choice.
     */
    private int selected;
    private ChannelSelectListener listener;

    public ChannelDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelImages(int[] icons, int selectedIndex) {
        this.icons = icons;
        this.selected = selectedIndex;
    }

    public void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Created before the icons, so each click handler can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(row).create();
        for (int i = 0; i < icons.length; i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setImageResource(icons[i]);
            // setSelected lets a state-aware drawable mark the current choice.
            icon.setSelected(i == selected);
            // Zero width with weight 1 gives every icon an equal share of the row; with four icons
            // each gets a quarter.
            icon.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            icon.setOnClickListener(v -> {
                // Stored, then dismissed, then reported; closing the dialog with back or by
                // touching outside calls no listener.
                selected = index;
                dialog.dismiss();
                if (listener != null) {
                    listener.onChannelSelected(index);
                }
            });
            row.addView(icon);
        }
        dialog.show();
    }
}
