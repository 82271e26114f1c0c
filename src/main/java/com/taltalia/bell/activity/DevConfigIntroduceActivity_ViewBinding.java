/*
 * Connects DevConfigIntroduceActivity's note text and reset image to views found under the given
 * root. It routes clicks on the continue button, back icon and cancel icon to the activity's
 * single onClick, which tells them apart by view id. unbind nulls those fields, detaches the three
 * listeners and throws if called a second time.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class DevConfigIntroduceActivity_ViewBinding implements Unbinder {
  private DevConfigIntroduceActivity target;

  private View btContinueView;

  private View ivBackView;

  private View ivCancelView;

  /**
   * The button and icons have no field in the activity, so their views are kept here only so that
   * unbind can remove the listeners. A missing id throws, quoting the given description.
   */
  public DevConfigIntroduceActivity_ViewBinding(final DevConfigIntroduceActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.lvDeviceReset = Utils.findRequiredViewAsType(source, R.id.lv_device_reset, "field 'lvDeviceReset'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_continue, "method 'onClick'");
    btContinueView = view;
    // The debouncing listener ignores a tap that follows another too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevConfigIntroduceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNote = null;
    target.lvDeviceReset = null;

    btContinueView.setOnClickListener(null);
    btContinueView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}
