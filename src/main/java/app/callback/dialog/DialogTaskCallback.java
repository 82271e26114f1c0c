/*
 * Implements the task callback by tying a spinner progress dialog to a task's lifecycle: onStart
 * shows it, and every other callback, including reset, dismisses it. The dialog is built lazily
 * and at most once per instance. With the no-argument constructor no context is ever set, so no
 * dialog is built and show and dismiss calls do nothing.
 */
package app.callback.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import app.callback.TaskCallback;

import com.qvis.iaccess.R;

public class DialogTaskCallback implements TaskCallback {

    private Context context;
    private Dialog  dialog;

    public DialogTaskCallback() {
    }

    public DialogTaskCallback(Context context) {
        this.context = context;
        if(this.context != null) {
            createDialog();
        }

    }

    @Override
    public void onStart() {
        showDialog();
    }

    @Override
    public void onSuccess(Object result) {
        dismissDialog();
    }

    @Override
    public void onError(Object result) {
        dismissDialog();
    }

    @Override
    public void onFailure(Object result) {
        dismissDialog();
    }

    @Override
    public void onTimeout(Object result) {
        dismissDialog();
    }

    @Override
    public void onCancelled(Object result) {
        dismissDialog();
    }

    @Override
    public void reset() {
        dismissDialog();
    }

    private void createDialog() {
        if(context != null && dialog == null) {
            // Back can cancel the dialog, but a touch outside it cannot.
            ProgressDialog progressDialog = new ProgressDialog(context, R.style.CustomDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog = progressDialog;
        }
    }

    public void dismissDialog() {
        // Any exception from dismissing is printed and swallowed, so callers never see it.
        try {
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Builds the dialog on first show if the constructor did not, provided a context exists.
        createDialog();
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Set after show() because showing creates the dialog's own progress content, which
            // this call then replaces with the custom layout.
            dialog.setContentView(R.layout.publico_custom_progress_dlg);
        }
    }

}
