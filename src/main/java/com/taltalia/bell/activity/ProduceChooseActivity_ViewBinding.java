/*
 * Binds the four views ProduceChooseActivity declares (back, cancel and the two model rows) from
 * the source view into its fields. Each gets a DebouncingOnClickListener that forwards to
 * target.onClick. The views are also held here so unbind can remove the listeners after clearing
 * the activity's fields; unbind works once and throws IllegalStateException if called again.
 */
package com.taltalia.bell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qvis.iaccess.R;

public class ProduceChooseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks bindings that are already released.
   */
  private ProduceChooseActivity target;

  private View ivBackView;

  private View ivCancelView;

  private View llType7410View;

  private View llType9440View;

  public ProduceChooseActivity_ViewBinding(ProduceChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and the method if the id is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All four listeners share target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_type_7410, "field 'llType7410' and method 'onClick'");
    target.llType7410 = Utils.castView(view, R.id.ll_type_7410, "field 'llType7410'", LinearLayout.class);
    llType7410View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_type_9440, "field 'llType9440' and method 'onClick'");
    target.llType9440 = Utils.castView(view, R.id.ll_type_9440, "field 'llType9440'", LinearLayout.class);
    llType9440View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProduceChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivCancel = null;
    target.llType7410 = null;
    target.llType9440 = null;

    // Listeners come off through the views saved here, since the activity's fields were nulled
    // just above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    llType7410View.setOnClickListener(null);
    llType7410View = null;
    llType9440View.setOnClickListener(null);
    llType9440View = null;
  }
}
