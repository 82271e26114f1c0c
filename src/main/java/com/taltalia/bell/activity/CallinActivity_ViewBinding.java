/*
 * Binds a CallinActivity's views from a source view and wires its refuse and accept images to the
 * activity's onClick through debouncing listeners. The device name, logo, three texts and main
 * layout are bound without listeners. unbind clears every bound field and both listeners exactly
 * once; a second call throws IllegalStateException.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class CallinActivity_ViewBinding implements Unbinder {
    private CallinActivity target;

    /**
     * Kept so that unbind can detach the listeners after the activity's fields are nulled.
     */
    private View viewIvRefuse;
    private View viewIvAccept;

    public CallinActivity_ViewBinding(final CallinActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at bind time if the layout lacks the id or the view has the
        // wrong type.
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_refuse, "field 'ivRefuse' and method 'onClick'");
        target.ivRefuse = Utils.castView(view, R.id.iv_refuse, "field 'ivRefuse'", ImageView.class);
        viewIvRefuse = view;
        // The debouncing listener drops a click that arrives while another is still being handled,
        // so a double tap cannot run accept or refuse twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_accept, "field 'ivAccept' and method 'onClick'");
        target.ivAccept = Utils.castView(view, R.id.iv_accept, "field 'ivAccept'", ImageView.class);
        viewIvAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
        target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
        target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CallinActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDeviceName = null;
        target.ivRefuse = null;
        target.ivAccept = null;
        target.ivLogo = null;
        target.textView1 = null;
        target.textView2 = null;
        target.textView3 = null;
        target.rlMain = null;

        // Listeners are removed so that the views no longer hold the activity through the click
        // callbacks.
        viewIvRefuse.setOnClickListener(null);
        viewIvRefuse = null;
        viewIvAccept.setOnClickListener(null);
        viewIvAccept = null;
    }
}
