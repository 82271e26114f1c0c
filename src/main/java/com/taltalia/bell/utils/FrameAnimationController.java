/*
 * Starts and stops a group of frame animations together. setFrameViews captures the
 * AnimationDrawable behind each ImageView, and startAnimations and stopAnimations then apply to
 * every captured drawable. setFrameViews must be called before startAnimations.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class FrameAnimationController {

    private AnimationDrawable[] frames;

    public FrameAnimationController(Context context) {

    }

    /**
     * 需要播放动画的图片
     */
    public void setFrameViews(ImageView[] frameViews) {
        // Each view's drawable must already be an AnimationDrawable, or the cast throws
        // ClassCastException. Calling this again replaces the previous group.
        frames = new AnimationDrawable[frameViews.length];
        for (int i = 0; i < frameViews.length; i++) {
            frames[i] = (AnimationDrawable) frameViews[i].getDrawable();
        }
    }

    /**
     * 动画结束
     */
    public void stopAnimations() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i].stop();
            }
        }
    }

    /**
     * 播放动画
     */
    public void startAnimations() {
        if (frames.length > 0) {
            for (int i = 0; i < frames.length; i++) {
                frames[i].start();
            }
        }
    }
}
