/*
 * Connects ConfigActivity's fields to views inside a source view and sends every tap to one
 * handler. The constructor looks up each required view by id and stores it in the matching target
 * field. Tappable views also get a debouncing listener that calls target.onClick with the tapped
 * view. It keeps its own reference to each tapped view so that unbind can detach the listeners
 * later. unbind may run only once; after it, both the activity's fields and these references are
 * null.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.bell.widget.MyMarqueeTextView;
import com.qvis.iaccess.R;

/**
 * Binds ConfigActivity's views and sends the taps on its rows, switches and buttons to onClick.
 * unbind() releases them.
 */
public class ConfigActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses null to detect a second call.
   */
  private ConfigActivity target;

  /**
   * This and the fields below hold the views that received a listener, so unbind can still reach
   * them after the target's fields have been nulled.
   */
  private View llUpgradeView;

  private View llConfigWifiView;

  private View btSynTimeView;

  private View btDelDeviceView;

  private View llModifyPasswordView;

  private View llEditInfoView;

  private View llSelectLockNumView;

  private View llSelectVoiceModelView;

  private View ivRingAlertView;

  private View ivMoveAlertView;

  private View llBitStrSwitchView;

  private View ivBackView;

  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    // target is stored first so that unbind can find the activity whose fields it must clear.
    this.target = target;

    View view;
    // Views that take no taps, such as this icon and the text fields, are looked up and cast in
    // one call and get no listener.
    target.ivUpgradeIcon = Utils.findRequiredViewAsType(source, R.id.iv_upgrade_icon, "field 'ivUpgradeIcon'", ImageView.class);
    // findRequiredView throws IllegalStateException when the id is missing from source, so a
    // layout without this row fails here. The description string names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.ll_upgrade, "field 'llUpgrade' and method 'onClick'");
    // castView throws if the view is not a LinearLayout, so the view type in the layout must match
    // the field's type.
    target.llUpgrade = Utils.castView(view, R.id.ll_upgrade, "field 'llUpgrade'", LinearLayout.class);
    llUpgradeView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // with a posted runnable. A second tap on any bound view before that runnable runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every tappable view calls the same onClick with itself as the argument, so onClick has
        // to tell the views apart, for example by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_wifi, "field 'llConfigWifi' and method 'onClick'");
    target.llConfigWifi = Utils.castView(view, R.id.ll_config_wifi, "field 'llConfigWifi'", LinearLayout.class);
    llConfigWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_syn_time, "field 'btSynTime' and method 'onClick'");
    target.btSynTime = Utils.castView(view, R.id.bt_syn_time, "field 'btSynTime'", Button.class);
    btSynTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_del_device, "field 'btDelDevice' and method 'onClick'");
    target.btDelDevice = Utils.castView(view, R.id.bt_del_device, "field 'btDelDevice'", Button.class);
    btDelDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_modify_password, "field 'llModifyPassword' and method 'onClick'");
    target.llModifyPassword = Utils.castView(view, R.id.ll_modify_password, "field 'llModifyPassword'", LinearLayout.class);
    llModifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_info, "field 'llEditInfo' and method 'onClick'");
    target.llEditInfo = Utils.castView(view, R.id.ll_edit_info, "field 'llEditInfo'", LinearLayout.class);
    llEditInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // Only the row takes taps; the lock number text beside it is bound without a listener.
    view = Utils.findRequiredView(source, R.id.ll_select_lock_num, "field 'llSelectLockNum' and method 'onClick'");
    target.llSelectLockNum = Utils.castView(view, R.id.ll_select_lock_num, "field 'llSelectLockNum'", LinearLayout.class);
    llSelectLockNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLockNum = Utils.findRequiredViewAsType(source, R.id.tv_lock_num, "field 'tvLockNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_voice_model, "field 'llSelectVoiceModel' and method 'onClick'");
    target.llSelectVoiceModel = Utils.castView(view, R.id.ll_select_voice_model, "field 'llSelectVoiceModel'", LinearLayout.class);
    llSelectVoiceModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvVoiceModel and tvBitStrCur are cast to MyMarqueeTextView rather than TextView, so the
    // layout must use that class for both.
    target.tvVoiceModel = Utils.findRequiredViewAsType(source, R.id.tv_voice_model, "field 'tvVoiceModel'", MyMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ring_alert, "field 'ivRingAlert' and method 'onClick'");
    target.ivRingAlert = Utils.castView(view, R.id.iv_ring_alert, "field 'ivRingAlert'", ImageView.class);
    ivRingAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move_alert, "field 'ivMoveAlert' and method 'onClick'");
    target.ivMoveAlert = Utils.castView(view, R.id.iv_move_alert, "field 'ivMoveAlert'", ImageView.class);
    ivMoveAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bit_str_switch, "field 'llBitStrSwitch' and method 'onClick'");
    target.llBitStrSwitch = Utils.castView(view, R.id.ll_bit_str_switch, "field 'llBitStrSwitch'", LinearLayout.class);
    llBitStrSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBitStrCur = Utils.findRequiredViewAsType(source, R.id.tv_bit_str_cur, "field 'tvBitStrCur'", MyMarqueeTextView.class);
    // The back icon uses the same handler as the settings rows, so its tap is also handled in
    // onClick.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigActivity target = this.target;
    // A second unbind throws, because the first one cleared target on the next line before doing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, including those without listeners, so the activity no
    // longer holds the views.
    target.ivUpgradeIcon = null;
    target.llUpgrade = null;
    target.llConfigWifi = null;
    target.btSynTime = null;
    target.btDelDevice = null;
    target.llModifyPassword = null;
    target.llEditInfo = null;
    target.tvDeviceName = null;
    target.llSelectLockNum = null;
    target.tvLockNum = null;
    target.llSelectVoiceModel = null;
    target.tvVoiceModel = null;
    target.ivRingAlert = null;
    target.ivMoveAlert = null;
    target.llBitStrSwitch = null;
    target.tvBitStrCur = null;
    target.ivBack = null;

    // Removing each listener drops the view's reference to target, which the anonymous listener
    // captured.
    llUpgradeView.setOnClickListener(null);
    llUpgradeView = null;
    llConfigWifiView.setOnClickListener(null);
    llConfigWifiView = null;
    btSynTimeView.setOnClickListener(null);
    btSynTimeView = null;
    btDelDeviceView.setOnClickListener(null);
    btDelDeviceView = null;
    llModifyPasswordView.setOnClickListener(null);
    llModifyPasswordView = null;
    llEditInfoView.setOnClickListener(null);
    llEditInfoView = null;
    llSelectLockNumView.setOnClickListener(null);
    llSelectLockNumView = null;
    llSelectVoiceModelView.setOnClickListener(null);
    llSelectVoiceModelView = null;
    ivRingAlertView.setOnClickListener(null);
    ivRingAlertView = null;
    ivMoveAlertView.setOnClickListener(null);
    ivMoveAlertView = null;
    llBitStrSwitchView.setOnClickListener(null);
    llBitStrSwitchView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
