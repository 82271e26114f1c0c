/*
 * Binds DeviceAddActivity's inputs, buttons and icons to views found under the given root. It
 * routes clicks on the back icon, eye icon, channel text, channel icon, confirm button and QR icon
 * to the activity's onClick, which tells them apart by id. The constructor must run before the
 * activity touches these fields. unbind nulls every bound field, detaches the six listeners and
 * may be called only once.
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

import com.taltalia.bell.widget.ClearEditText;
import com.qvis.iaccess.R;

public class DeviceAddActivity_ViewBinding implements Unbinder {
  private DeviceAddActivity target;

  private View ivBackView;

  private View btConfirmView;

  private View ivChannelsView;

  private View ivShowPwdView;

  private View tvChannelsView;

  private View ivQrView;

  /**
   * Each lookup throws, naming the field, when its id is missing or the view has a different type,
   * so the layout must hold all eleven ids.
   */
  public DeviceAddActivity_ViewBinding(final DeviceAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Each clickable view is kept in its own field so unbind can remove the listener set here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name and user name fields are bound as ClearEditText and the GID and password fields as
    // plain EditText, and each cast is checked against that class.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", ClearEditText.class);
    target.etGid = Utils.findRequiredViewAsType(source, R.id.et_gid, "field 'etGid'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", ClearEditText.class);
    target.etDevicePassword = Utils.findRequiredViewAsType(source, R.id.et_device_password, "field 'etDevicePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = Utils.castView(view, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ids pair crosswise with the names: tvChannel is bound to tv_channels and tvChannels to
    // tv_channels_select. Only tv_channels_select takes clicks.
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channels, "field 'tvChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_channels_select, "field 'tvChannels' and method 'onClick'");
    target.tvChannels = Utils.castView(view, R.id.tv_channels_select, "field 'tvChannels'", TextView.class);
    tvChannelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_channels, "field 'ivChannels' and method 'onClick'");
    target.ivChannels = Utils.castView(view, R.id.iv_channels, "field 'ivChannels'", ImageView.class);
    ivChannelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onClick'");
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    ivQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw before any field is touched again.
    this.target = null;

    target.ivBack = null;
    target.etDeviceName = null;
    target.etGid = null;
    target.etUserName = null;
    target.etDevicePassword = null;
    target.ivShowPwd = null;
    target.tvChannel = null;
    target.tvChannels = null;
    target.ivChannels = null;
    target.btConfirm = null;
    target.ivQr = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    tvChannelsView.setOnClickListener(null);
    tvChannelsView = null;
    ivChannelsView.setOnClickListener(null);
    ivChannelsView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    ivQrView.setOnClickListener(null);
    ivQrView = null;
  }
}
