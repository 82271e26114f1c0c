/*
 * Wires AfterWifiConfigDeviceAddActivity to its layout. Ten view fields are assigned from the
 * source view, and the five clickable views also get a debounced listener that calls the
 * activity's onClick. Views that only need a field use findRequiredViewAsType in one step.
 * Clickable ones are found, cast and kept so unbind can detach their listeners. unbind clears
 * fields and listeners and throws if called again.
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

public class AfterWifiConfigDeviceAddActivity_ViewBinding implements Unbinder {
  private AfterWifiConfigDeviceAddActivity target;

  /**
   * One reference per clickable view; the text inputs and channel label need none because no
   * listener is set on them.
   */
  private View ivCancelView;

  private View ivShowPwdView;

  private View tvChannelsSelectView;

  private View ivChannelsView;

  private View btConfirmView;

  public AfterWifiConfigDeviceAddActivity_ViewBinding(final AfterWifiConfigDeviceAddActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if iv_cancel is missing under source; the description string is used in that
    // exception's message.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Finds and type-checks in one call; a missing view or a view of another class throws.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", ClearEditText.class);
    target.etGid = Utils.findRequiredViewAsType(source, R.id.et_gid, "field 'etGid'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", ClearEditText.class);
    target.etDevicePassword = Utils.findRequiredViewAsType(source, R.id.et_device_password, "field 'etDevicePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = Utils.castView(view, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The channel label is bound without a listener, unlike the selector text and icon that
    // follow.
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channels, "field 'tvChannel'", TextView.class);
    // Both tv_channels_select and iv_channels forward to onClick, where they open the same channel
    // dialog.
    view = Utils.findRequiredView(source, R.id.tv_channels_select, "field 'tvChannelsSelect' and method 'onClick'");
    target.tvChannelsSelect = Utils.castView(view, R.id.tv_channels_select, "field 'tvChannelsSelect'", TextView.class);
    tvChannelsSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_channels, "field 'ivChannels' and method 'onClick'");
    target.ivChannels = Utils.castView(view, R.id.iv_channels, "field 'ivChannels'", ImageView.class);
    ivChannelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    // The debounce keeps two taps on confirm within the same frame from submitting the device
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AfterWifiConfigDeviceAddActivity target = this.target;
    // target doubles as the bound flag; clearing it first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields are nulled so the activity holds no views after unbinding.
    target.ivCancel = null;
    target.etDeviceName = null;
    target.etGid = null;
    target.etUserName = null;
    target.etDevicePassword = null;
    target.ivShowPwd = null;
    target.tvChannel = null;
    target.tvChannelsSelect = null;
    target.ivChannels = null;
    target.btConfirm = null;

    // Each listener reaches the activity through target, so the listeners are detached as well as
    // the views released.
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    tvChannelsSelectView.setOnClickListener(null);
    tvChannelsSelectView = null;
    ivChannelsView.setOnClickListener(null);
    ivChannelsView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
  }
}
