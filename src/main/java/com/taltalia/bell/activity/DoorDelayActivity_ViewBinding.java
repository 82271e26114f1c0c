/*
 * Butter Knife binding for DoorDelayActivity. The constructor looks up each required view in the
 * inflated layout, casts it and assigns it to the activity's package-private field. It also hooks
 * the save and back images to the activity's onClick through debouncing listeners. Those two views
 * are kept so that unbind can detach their listeners after nulling the activity's view fields.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.bell.widget.MySeekbar;
import com.qvis.iaccess.R;

public class DoorDelayActivity_ViewBinding implements Unbinder {
  private DoorDelayActivity target;

  private View viewSaveDoorDelay;

  private View viewBack;

  public DoorDelayActivity_ViewBinding(final DoorDelayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the ID is absent from
    // the layout, so a renamed ID fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_save_door_delay, "field 'ivSaveDoorDelay' and method 'onClick'");
    target.ivSaveDoorDelay = Utils.castView(view, R.id.iv_save_door_delay, "field 'ivSaveDoorDelay'", ImageView.class);
    viewSaveDoorDelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDelayTime = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'tvDelayTime'", TextView.class);
    target.seekbarCloudStep = Utils.findRequiredViewAsType(source, R.id.seekbar_cloud_step, "field 'seekbarCloudStep'", MySeekbar.class);
  }

  @Override
  public void unbind() {
    DoorDelayActivity target = this.target;
    // A second unbind call is refused, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSaveDoorDelay = null;
    target.ivBack = null;
    target.tvDelayTime = null;
    target.seekbarCloudStep = null;

    viewSaveDoorDelay.setOnClickListener(null);
    viewSaveDoorDelay = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
