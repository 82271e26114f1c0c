/*
 * Counts down whole seconds by posting a Runnable to a main-looper Handler once per second. onTick
 * never receives 0.
 */
package com.taltalia.bell.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the main thread: onTick with the seconds left, then onComplete.
 */
public class CountDownTimer {

    public interface TickListener {
        void onTick(int second);

        void onComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private int left;
    private TickListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 3 seconds, the calls are onTick(2) at 1 s, onTick(1) at 2 s and onComplete at 3
            // s. A value of 0 or less gives onComplete after 1 s with no ticks.
            left--;
            if (left > 0) {
                if (listener != null) {
                    listener.onTick(left);
                }
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onComplete();
            }
        }
    };

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first means calling start again restarts the count instead of
        // running two countdowns.
        handler.removeCallbacks(tick);
        left = seconds;
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        // Stops the countdown without calling onComplete.
        handler.removeCallbacks(tick);
    }
}
