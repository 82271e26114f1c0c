/*
 * Has five stops, 0 to 4, that index DELAYS. Every progress change, by finger or by code, rebuilds
 * selectedItem and writes its name into the hosting DoorDelayActivity's tvDelayTime. selectedItem
 * is static, so all bars share it, and each new bar resets it to null.
 */
package com.taltalia.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.taltalia.bell.activity.DoorDelayActivity;
import com.taltalia.bell.entity.NamedValue;

/**
 * A seekbar that stops on the door delays; selectedItem holds the last one chosen (its name the
 * delay shown on the door delay screen, its value the position).
 */
public class MySeekbar extends AppCompatSeekBar {

    static final String[] DELAYS = {"1s", "2s", "3s", "5s", "10s"};

    public static NamedValue selectedItem;

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Progress 3, for example, gives name "5s" and value 3.
        setMax(DELAYS.length - 1);
        selectedItem = null;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getContext must be the DoorDelayActivity; in any other context the cast throws
                // ClassCastException.
                selectedItem = new NamedValue(DELAYS[progress], progress);
                ((DoorDelayActivity) getContext()).tvDelayTime.setText(selectedItem.getName());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
