/*
 * Acts on one talk-button touch event once audio permission is granted. In duplex mode only a DOWN
 * starts talk, rate-limited by FastClickUtils. Otherwise DOWN turns talk on, and UP or CANCEL
 * turns it off.
 */
package com.taltalia.bell.activity;

import android.content.Context;
import android.view.MotionEvent;

import com.taltalia.bell.utils.FastClickUtils;
import com.taltalia.bell.utils.Logger;

class TalkTouchCallback extends PreviewActivity.PermissionRequestCallback {
    @Override
    public void onGranted() {
        super.onGranted();
        if (activity.duplexTalk) {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            Logger.debug("startTalk 双向对讲");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.player.setPptModeAndTalk(activity.duplexTalk);
            }
        } else {
            long nowTime = System.currentTimeMillis();
            Logger.debug("startTalk 单向对讲");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press within 500 ms of the last accepted one is dropped: DOWN at 1000 ms and
                // again at 1300 ms keeps only the first. The time is static, so it holds across
                // callbacks.
                if ((nowTime - PreviewActivity.lastTalkTime) < 500) {
                    return;
                }
                PreviewActivity.lastTalkTime = nowTime;
                activity.player.setPptMode(activity.duplexTalk);
                activity.player.setTalk(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.player.setPptMode(activity.duplexTalk);
                activity.player.setTalk(false);
            }
        }
    }

    private final PreviewActivity activity;
    private final MotionEvent event;

    TalkTouchCallback(PreviewActivity activity, Context context,
                      MotionEvent event) {
        activity.super(context);
        this.activity = activity;
        this.event = event;
    }
}
