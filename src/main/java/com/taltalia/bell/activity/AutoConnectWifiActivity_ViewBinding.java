/*
 * Binds an AutoConnectWifiActivity's views from a source view. It looks up the back and cancel
 * images, stores them in the activity's fields and sends their clicks, through a debouncing
 * listener, to the activity's onClick. The loading image is bound without a listener. unbind
 * undoes all of this once; a second call throws IllegalStateException.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class AutoConnectWifiActivity_ViewBinding implements Unbinder {
    private AutoConnectWifiActivity target;

    /**
     * Kept so that unbind can still detach the click listeners after the activity's fields have
     * been nulled.
     */
    private View viewIvBack;
    private View viewIvCancel;

    public AutoConnectWifiActivity_ViewBinding(final AutoConnectWifiActivity target, View source) {
        this.target = target;

        View view;
        // A missing iv_back view makes findRequiredView fail at bind time, and the description
        // string names the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
        target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
        viewIvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.lvAnimLoading = Utils.findRequiredViewAsType(source, R.id.lvAnimLoading, "field 'lvAnimLoading'", ImageView.class);
    }

    @Override
    public void unbind() {
        AutoConnectWifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivCancel = null;
        target.lvAnimLoading = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
    }
}
