/*
 * Starts or stops video recording to the activity's snapPath once storage permission is granted;
 * toggleRecord sets snapPath before the request.
 */
package com.taltalia.bell.activity;

import android.content.Context;

class SnapshotTaskCallback extends PreviewActivity.PermissionRequestCallback {
    @Override
    public void onGranted() {
        super.onGranted();
        activity.player.toggleVideoRecord(activity.snapPath);
    }

    private final PreviewActivity activity;

    SnapshotTaskCallback(PreviewActivity activity, Context context) {
        activity.super(context);
        this.activity = activity;
    }
}
