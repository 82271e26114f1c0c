/*
 * Butter Knife binding for EditActivity. The constructor finds each required view and casts it
 * into the activity's package-private field. For the five clickable views (save, back, edit,
 * channel text and channel icon) it installs a debouncing listener that forwards to onClick. Those
 * five views are held so that unbind can detach their listeners after nulling the activity's ten
 * bound fields. A second unbind call throws.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  /**
   * One field per clickable view, kept only so that unbind can clear its listener.
   */
  private View viewSave;

  private View viewBack;

  private View viewEdit;

  private View viewChannelsSelect;

  private View viewChannels;

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // A missing ID or a view of another type throws IllegalStateException, naming the field from
    // this description, at bind time.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onClick'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    viewSave = view;
    // The debouncing listener drops clicks until it re-enables itself on the main thread after
    // each handled click, which filters rapid repeat taps.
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
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    target.etGid = Utils.findRequiredViewAsType(source, R.id.et_gid, "field 'etGid'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // The channel text and the channel icon both forward to onClick, which opens the channel
    // dialog for either one.
    view = Utils.findRequiredView(source, R.id.tv_channels_select, "field 'tvChannelsSelect' and method 'onClick'");
    target.tvChannelsSelect = Utils.castView(view, R.id.tv_channels_select, "field 'tvChannelsSelect'", TextView.class);
    viewChannelsSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_channels, "field 'ivChannels' and method 'onClick'");
    target.ivChannels = Utils.castView(view, R.id.iv_channels, "field 'ivChannels'", ImageView.class);
    viewChannels = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llChannels gets no listener; it is bound only so that the activity can hide it.
    target.llChannels = Utils.findRequiredViewAsType(source, R.id.ll_dev_channel, "field 'llChannels'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // target is nulled first, so a second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSave = null;
    target.ivBack = null;
    target.ivEdit = null;
    target.etDeviceName = null;
    target.etGid = null;
    target.etUserName = null;
    target.etPassword = null;
    target.tvChannelsSelect = null;
    target.ivChannels = null;
    target.llChannels = null;

    // Listeners are detached through the views held here, because the activity's own fields are
    // already null at this point.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewChannelsSelect.setOnClickListener(null);
    viewChannelsSelect = null;
    viewChannels.setOnClickListener(null);
    viewChannels = null;
  }
}
