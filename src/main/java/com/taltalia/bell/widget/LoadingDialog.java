/*
 * Passes message text through only when showMessage is set; a touch outside doesn't close it.
 */
package com.taltalia.bell.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner, with a message line when setShowMessage(true).
 */
public class LoadingDialog extends ProgressDialog {

    private boolean showMessage;

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    @Override
    public void setMessage(CharSequence message) {
        // A message set before setShowMessage(true) stays hidden, because it went through as null.
        super.setMessage(showMessage ? message : null);
    }
}
