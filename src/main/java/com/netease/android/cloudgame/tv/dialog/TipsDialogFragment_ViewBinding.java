/*
 * Wires the tips dialog's title, content and two button views into its fields and routes clicks on
 * the two buttons to onSureClick and onCancelClick; unbind reverses this and may run only once.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class TipsDialogFragment_ViewBinding implements Unbinder {
  private TipsDialogFragment target;

  /**
   * The button views are kept so that unbind can detach their click listeners after the target's
   * fields are cleared.
   */
  private View sureView;

  private View cancelView;

  public TipsDialogFragment_ViewBinding(final TipsDialogFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    View view;
    // The button is looked up once as a plain View for the listener and then cast for the field,
    // so a missing id or a wrong type throws here.
    view = Utils.findRequiredView(source, R.id.sure, "field 'mSure' and method 'onSureClick'");
    target.mSure = Utils.castView(view, R.id.sure, "field 'mSure'", TextView.class);
    sureView = view;
    // The debouncing listener ignores clicks that follow too closely, so a rapid double press does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    TipsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mSure = null;
    target.mCancel = null;

    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
