/*
 * Attaches debounced click listeners to AddListActivity's three buttons, all forwarding to its
 * onClick. No view fields are assigned because the activity declares none. unbind detaches the
 * listeners and can be called only once.
 */
package com.taltalia.bell.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class AddListActivity_ViewBinding implements Unbinder {
  private AddListActivity target;

  private View btAddNewView;

  private View btAddOnlineView;

  private View ivBackView;

  public AddListActivity_ViewBinding(final AddListActivity target, View source) {
    this.target = target;

    View view;
    // The description mentions only the method, since the view is needed just for its listener. A
    // missing id still throws here.
    view = Utils.findRequiredView(source, R.id.bt_add_new, "method 'onClick'");
    btAddNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add_online, "method 'onClick'");
    btAddOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddListActivity target = this.target;
    // target doubles as the bound flag; clearing it first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener releases its hold on the activity, and nulling the field lets the
    // view go.
    btAddNewView.setOnClickListener(null);
    btAddNewView = null;
    btAddOnlineView.setOnClickListener(null);
    btAddOnlineView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
