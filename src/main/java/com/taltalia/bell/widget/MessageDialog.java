/*
 * Wraps an AlertDialog.Builder. setMessage and the button setters configure it, show builds and
 * shows a dialog, and dismiss closes the last one shown. The builder is not cancelable, so only a
 * button closes the dialog.
 */
package com.taltalia.bell.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with a positive and an optional negative button.
 */
public class MessageDialog {

    public interface PositiveListener {
        void onClick();
    }

    public interface NegativeListener {
        void onClick();
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, PositiveListener listener) {
        // The listener must not be null, because the lambda calls it directly. It runs on the
        // click, after which AlertDialog closes itself.
        builder.setPositiveButton(text, (d, which) -> listener.onClick());
    }

    public void setNegativeButton(String text, NegativeListener listener) {
        builder.setNegativeButton(text, (d, which) -> listener.onClick());
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        // Before show, or once the dialog is closed, this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
