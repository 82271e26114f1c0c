/*
 * A horizontal-bar ProgressDialog that neither the back key nor an outside touch can close, so
 * only code dismisses it.
 */
package com.taltalia.bell.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A horizontal progress bar dialog that the user can't cancel.
 */
public class ProgressDialog2 extends ProgressDialog {

    public ProgressDialog2(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
