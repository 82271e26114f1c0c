/*
 * Looks up in the source view each view the activity binds and stores it in the activity's field.
 * A required view that is missing or of the wrong type makes the lookup fail with an exception.
 * The five clickable views (back, capture, pause, voice, cover image) each get a
 * DebouncingOnClickListener that forwards to target.onClick, and each is also kept in a field here
 * so unbind can detach its listener. unbind clears every bound field and listener, and it works
 * only once.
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

public class PlayVideoRemoteActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is detected.
   */
  private PlayVideoRemoteActivity target;

  private View ivBackView;

  private View ivMenuCaptureView;

  private View ivMenuPauseView;

  private View ivMenuVoiceView;

  private View ivVideoBgView;

  public PlayVideoRemoteActivity_ViewBinding(PlayVideoRemoteActivity target, View source) {
    this.target = target;

    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    View view;
    // Clickable views are first found untyped, so the same View can be cast into the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further clicks until the main thread has run again after the
    // first, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_menu_capture, "field 'ivMenuCapture' and method 'onClick'");
    target.ivMenuCapture = Utils.castView(view, R.id.iv_menu_capture, "field 'ivMenuCapture'", ImageView.class);
    ivMenuCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_pause, "field 'ivMenuPause' and method 'onClick'");
    target.ivMenuPause = Utils.castView(view, R.id.iv_menu_pause, "field 'ivMenuPause'", ImageView.class);
    ivMenuPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_voice, "field 'ivMenuVoice' and method 'onClick'");
    target.ivMenuVoice = Utils.castView(view, R.id.iv_menu_voice, "field 'ivMenuVoice'", ImageView.class);
    ivMenuVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusInTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_in_title, "field 'tvStatusInTitle'", TextView.class);
    target.sbPlayControllerInTitle = Utils.findRequiredViewAsType(source, R.id.sb_play_controller_in_title, "field 'sbPlayControllerInTitle'", SeekBar.class);
    target.tvTotalInTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_in_title, "field 'tvTotalInTitle'", TextView.class);
    target.llSeekbarInTitle = Utils.findRequiredViewAsType(source, R.id.ll_seekbar_in_title, "field 'llSeekbarInTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_bg, "field 'ivVideoBg' and method 'onClick'");
    target.ivVideoBg = Utils.castView(view, R.id.iv_video_bg, "field 'ivVideoBg'", ImageView.class);
    ivVideoBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayVideoRemoteActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.rlPlay = null;
    target.tvIndicator = null;
    target.ivBack = null;
    target.rlTitle = null;
    target.ivMenuCapture = null;
    target.ivMenuPause = null;
    target.ivMenuVoice = null;
    target.llBottom = null;
    target.tvStatusInTitle = null;
    target.sbPlayControllerInTitle = null;
    target.tvTotalInTitle = null;
    target.llSeekbarInTitle = null;
    target.ivVideoBg = null;

    // The listeners are detached through the fields of this class, because the activity's own
    // fields were just cleared above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivMenuCaptureView.setOnClickListener(null);
    ivMenuCaptureView = null;
    ivMenuPauseView.setOnClickListener(null);
    ivMenuPauseView = null;
    ivMenuVoiceView.setOnClickListener(null);
    ivMenuVoiceView = null;
    ivVideoBgView.setOnClickListener(null);
    ivVideoBgView = null;
  }
}
