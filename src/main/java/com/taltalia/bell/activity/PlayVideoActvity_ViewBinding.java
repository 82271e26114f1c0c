/*
 * Connects PlayVideoActvity's annotated fields and its onClick handler to the views of an inflated
 * layout. The constructor looks up each id under source, casts the view to the field's type and
 * stores it on the target. The four clickable views get listeners that forward to target.onClick,
 * and those views are kept in fields. unbind reverses this by clearing the target, nulling every
 * view field and detaching those listeners, and it may run only once.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class PlayVideoActvity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null as its already-cleared marker.
   */
  private PlayVideoActvity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View backView;
  private View menuPauseView;
  private View menuVoiceView;
  private View videoBgView;

  public PlayVideoActvity_ViewBinding(PlayVideoActvity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is not found.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    View view;
    // Looked up as a plain View first, because the same object is cast for the field and also
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops further clicks until the main thread has moved on from the
    // first. It passes the clicked view itself, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_menu_pause, "field 'ivMenuPause' and method 'onClick'");
    target.ivMenuPause = Utils.castView(view, R.id.iv_menu_pause, "field 'ivMenuPause'", ImageView.class);
    menuPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_voice, "field 'ivMenuVoice' and method 'onClick'");
    target.ivMenuVoice = Utils.castView(view, R.id.iv_menu_voice, "field 'ivMenuVoice'", ImageView.class);
    menuVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusInTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_in_title, "field 'tvStatusInTitle'", TextView.class);
    target.sbPlayControllerInTitle = Utils.findRequiredViewAsType(source, R.id.sb_play_controller_in_title, "field 'sbPlayControllerInTitle'", SeekBar.class);
    target.tvTotalInTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_in_title, "field 'tvTotalInTitle'", TextView.class);
    target.llSeekbarInTitle = Utils.findRequiredViewAsType(source, R.id.ll_seekbar_in_title, "field 'llSeekbarInTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_bg, "field 'ivVideoBg' and method 'onClick'");
    target.ivVideoBg = Utils.castView(view, R.id.iv_video_bg, "field 'ivVideoBg'", ImageView.class);
    videoBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
  }

  /**
   * A second call throws. Clearing target first marks the binding as used, and the nulled fields
   * let PlayHandler and toggleTitleBar see that the views are gone.
   */
  @Override
  public void unbind() {
    PlayVideoActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.rlPlay = null;
    target.tvIndicator = null;
    target.ivBack = null;
    target.rlTitle = null;
    target.ivMenuPause = null;
    target.ivMenuVoice = null;
    target.llBottom = null;
    target.tvStatusInTitle = null;
    target.sbPlayControllerInTitle = null;
    target.tvTotalInTitle = null;
    target.llSeekbarInTitle = null;
    target.ivVideoBg = null;
    target.rl = null;

    // Detaching the listeners stops these views from calling back into the unbound activity.
    backView.setOnClickListener(null);
    backView = null;
    menuPauseView.setOnClickListener(null);
    menuPauseView = null;
    menuVoiceView.setOnClickListener(null);
    menuVoiceView = null;
    videoBgView.setOnClickListener(null);
    videoBgView = null;
  }
}
