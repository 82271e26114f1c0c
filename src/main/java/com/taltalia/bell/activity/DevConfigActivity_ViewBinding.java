/*
 * Binds DevConfigActivity's back and cancel icons, loading layout and device list to views found
 * under the given root, and sends clicks on both icons to the activity's onClick. The constructor
 * fills the activity's fields, and unbind clears them, detaches the listeners and can run only
 * once.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class DevConfigActivity_ViewBinding implements Unbinder {
  private DevConfigActivity target;

  private View ivBackView;

  private View ivCancelView;

  /**
   * Each lookup throws an exception naming the field when its id is missing from source or has the
   * wrong view type, so the layout must contain all four ids. The two clickable views are kept in
   * fields so unbind can detach their listeners.
   */
  public DevConfigActivity_ViewBinding(final DevConfigActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", RelativeLayout.class);
    target.lvDeviceList = Utils.findRequiredViewAsType(source, R.id.lv_device_list, "field 'lvDeviceList'", ListView.class);
  }

  @Override
  public void unbind() {
    DevConfigActivity target = this.target;
    // Clearing target before anything else makes a second call throw instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivCancel = null;
    target.llLoading = null;
    target.lvDeviceList = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}
