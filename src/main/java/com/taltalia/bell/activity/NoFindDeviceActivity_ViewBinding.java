/*
 * Wires four clickable views of NoFindDeviceActivity to its onClick through debouncing listeners.
 * None of them is stored on the activity; only this binding keeps them, so that unbind can detach
 * their listeners. unbind clears the target first and throws if it runs a second time.
 */
package com.taltalia.bell.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class NoFindDeviceActivity_ViewBinding implements Unbinder {
  private NoFindDeviceActivity target;

  private View ivBackView;
  private View ivCancelView;
  private View btYesView;
  private View btNoView;

  public NoFindDeviceActivity_ViewBinding(NoFindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // The description names only the method, because no field receives this view; the text appears
    // in the failure when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // Every listener forwards the clicked view itself, so onClick tells the four buttons apart by
    // view id.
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
    view = Utils.findRequiredView(source, R.id.bt_yes, "method 'onClick'");
    btYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_no, "method 'onClick'");
    btNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target being null marks bindings that were already released, so a repeated unbind fails here
    // before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btYesView.setOnClickListener(null);
    btYesView = null;
    btNoView.setOnClickListener(null);
    btNoView = null;
  }
}
