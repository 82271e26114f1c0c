/*
 * Connects WifiInfoActivity's annotated view fields to the inflated layout and sends the back
 * button's clicks to its onClick; ButterKnife.bind builds it in BaseActivity.onCreate. Every view
 * is looked up as required, so a missing id or wrong type fails at bind time with the quoted field
 * name in the message. unbind, called from BaseActivity.onDestroy, nulls all five fields and
 * removes the click listener, and a second call throws IllegalStateException.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class WifiInfoActivity_ViewBinding implements Unbinder {
  private WifiInfoActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View viewIvBack;

  public WifiInfoActivity_ViewBinding(final WifiInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener suppresses clicks arriving in quick succession before forwarding to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.lvDevices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lvDevices'", ListView.class);
    target.srlMain = Utils.findRequiredViewAsType(source, R.id.srl_main, "field 'srlMain'", SwipeRefreshLayout.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'tvWarning'", TextView.class);
    target.lvWarning = Utils.findRequiredViewAsType(source, R.id.lv_warning, "field 'lvWarning'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.lvDevices = null;
    target.srlMain = null;
    target.tvWarning = null;
    target.lvWarning = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
