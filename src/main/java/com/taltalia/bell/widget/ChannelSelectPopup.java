/*
 * Builds a single-choice list of channel names inside a focusable PopupWindow, which show drops
 * below an anchor. A row tap first closes the popup and then reports the row's 0-based position
 * plus one to the listener set through setOnChannelSelectListener. With no listener set, a tap
 * only closes the popup.
 */
package com.taltalia.bell.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltalia.bell.entity.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's channels in a list below the anchor; the listener hears the channel chosen,
 * counted from 1.
 */
public class ChannelSelectPopup {

    public interface OnChannelSelectListener {
        void onChannelSelect(int channel);
    }

    private final PopupWindow window;
    private OnChannelSelectListener listener;

    /**
     * current is 1-based like the reported channel: current 1 checks row 0. Rows follow the order
     * of channels.
     */
    public ChannelSelectPopup(Context context, List<Device> channels, int current) {
        List<String> names = new ArrayList<>();
        for (Device channel : channels) {
            names.add(channel.getDevicename());
        }
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(current - 1, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The popup is already gone when the listener runs, so isShowing is false inside the
            // callback.
            dismiss();
            if (listener != null) {
                listener.onChannelSelect(position + 1);
            }
        });
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with the focusable flag passed above, this lets a tap outside the list dismiss
        // the popup.
        window.setOutsideTouchable(true);
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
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
