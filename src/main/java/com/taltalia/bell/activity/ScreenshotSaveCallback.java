/*
 * Takes a still picture into BellApplication's picture path once storage permission is granted,
 * holding PreviewActivity.snapLock, then shows a confirmation. The qualified super call binds the
 * activity as the enclosing instance.
 */
package com.taltalia.bell.activity;

import android.content.Context;

import com.taltalia.bell.app.BellApplication;
import com.qvis.iaccess.R;

class ScreenshotSaveCallback extends PreviewActivity.PermissionRequestCallback {
    @Override
    public void onGranted() {
        super.onGranted();
        synchronized (PreviewActivity.snapLock) {
            String photoPath = BellApplication.getPicturePath();
            activity.player.takeSnapshot(photoPath);
            activity.showToast(R.string.DM_Pic_Saved);
        }
    }

    private final PreviewActivity activity;

    ScreenshotSaveCallback(PreviewActivity activity, Context context) {
        activity.super(context);
        this.activity = activity;
    }
}
