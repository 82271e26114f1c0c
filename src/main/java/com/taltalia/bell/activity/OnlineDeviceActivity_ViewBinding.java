/*
 * Binds OnlineDeviceActivity's back image and its two add buttons to views under a source view. It
 * also routes taps on each of them to the activity's onClick through debouncing listeners. Each
 * clickable view is also kept by the binding, so unbind can remove its listener after nulling the
 * activity's fields. A second unbind throws, because target is cleared on the first call.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class OnlineDeviceActivity_ViewBinding implements Unbinder {
  private OnlineDeviceActivity target;

  private View ivBackView;
  private View btAddOnlineView;
  private View btnAddManualView;

  public OnlineDeviceActivity_ViewBinding(OnlineDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; castView then checks that the found view is an
    // ImageView before assigning the field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Debouncing drops rapid repeat taps, so a double tap does not start the next activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add_online, "field 'btAddOnline' and method 'onClick'");
    target.btAddOnline = Utils.castView(view, R.id.bt_add_online, "field 'btAddOnline'", Button.class);
    btAddOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_manual, "field 'btnAddManual' and method 'onClick'");
    target.btnAddManual = Utils.castView(view, R.id.btn_add_manual, "field 'btnAddManual'", Button.class);
    btnAddManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineDeviceActivity target = this.target;
    // Copying target into a local first lets the fields be cleared after this.target has already
    // been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btAddOnline = null;
    target.btnAddManual = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btAddOnlineView.setOnClickListener(null);
    btAddOnlineView = null;
    btnAddManualView.setOnClickListener(null);
    btnAddManualView = null;
  }
}
