/*
 * Connects MainTabActivity's four tab labels and its tab menu container to views found under a
 * source view. Taps on each label are routed to the activity's onClick through debouncing
 * listeners. The binding keeps each clickable view so unbind can detach its listener. unbind
 * clears the activity fields and those listeners, and can run only once per binding.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class MainTabActivity_ViewBinding implements Unbinder {
  private MainTabActivity target;

  private View ivDeviceView;
  private View ivCallLogView;
  private View ivFileView;
  private View ivSettingView;

  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that failure message.
    view = Utils.findRequiredView(source, R.id.iv_device, "field 'ivDevice' and method 'onClick'");
    target.ivDevice = Utils.castView(view, R.id.iv_device, "field 'ivDevice'", TextView.class);
    ivDeviceView = view;
    // The debouncing listener filters rapid repeat clicks, so one tap cannot run onClick twice and
    // commit two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_callLog, "field 'ivCallLog' and method 'onClick'");
    target.ivCallLog = Utils.castView(view, R.id.iv_callLog, "field 'ivCallLog'", TextView.class);
    ivCallLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_file, "field 'ivFile' and method 'onClick'");
    target.ivFile = Utils.castView(view, R.id.iv_file, "field 'ivFile'", TextView.class);
    ivFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onClick'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", TextView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tab menu is bound as a field only; it has no listener, so the binding does not keep it.
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainTabActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDevice = null;
    target.ivCallLog = null;
    target.ivFile = null;
    target.ivSetting = null;
    target.tabMenu = null;

    ivDeviceView.setOnClickListener(null);
    ivDeviceView = null;
    ivCallLogView.setOnClickListener(null);
    ivCallLogView = null;
    ivFileView.setOnClickListener(null);
    ivFileView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
  }
}
