/*
 * Connects DeviceConfWifiActivity's fields to its layout views and routes clicks to its onClick
 * method. The constructor finds each required view by id, casts it, and stores it in the activity.
 * It sets a debouncing click listener on the back, cancel, show-password and next views. The four
 * clickable views are also kept here so that unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class DeviceConfWifiActivity_ViewBinding implements Unbinder {
  private DeviceConfWifiActivity target;

  /**
   * Kept only so unbind can remove the listener even after the target's fields are set to null.
   */
  private View viewIvBack;

  private View viewIvCancel;

  private View viewIvShowPwd;

  private View viewBtNext;

  public DeviceConfWifiActivity_ViewBinding(final DeviceConfWifiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a second click that comes before the first one is handled, so
    // a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    viewIvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two views without click handling are looked up and cast in one call.
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.etWifiPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'etWifiPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = Utils.castView(view, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    viewIvShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewBtNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceConfWifiActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivCancel = null;
    target.tvWifiName = null;
    target.etWifiPassword = null;
    target.ivShowPwd = null;
    target.btNext = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvCancel.setOnClickListener(null);
    viewIvCancel = null;
    viewIvShowPwd.setOnClickListener(null);
    viewIvShowPwd = null;
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
  }
}
