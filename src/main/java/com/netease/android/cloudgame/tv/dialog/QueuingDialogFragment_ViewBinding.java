/*
 * Binds the queuing dialog fragment's three queue views from an inflated layout into its fields
 * and clears them again on unbind; the constructor must run before unbind, which may run only
 * once.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.QueueDialogFreeView;
import com.netease.android.cloudgame.view.QueueDialogNormalView;
import com.netease.android.cloudgame.view.QueueDialogVipView;

public class QueuingDialogFragment_ViewBinding implements Unbinder {
  private QueuingDialogFragment target;

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has another
   * type, so the layout must contain all three ids.
   */
  public QueuingDialogFragment_ViewBinding(QueuingDialogFragment target, View source) {
    this.target = target;

    target.mQueueDialogNormalView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_normal, "field 'mQueueDialogNormalView'", QueueDialogNormalView.class);
    target.mQueueDialogFreeView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_free_user, "field 'mQueueDialogFreeView'", QueueDialogFreeView.class);
    target.mQueueDialogVipView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_vip_user, "field 'mQueueDialogVipView'", QueueDialogVipView.class);
  }

  @Override
  public void unbind() {
    QueuingDialogFragment target = this.target;
    // A second unbind finds target already null and throws here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQueueDialogNormalView = null;
    target.mQueueDialogFreeView = null;
    target.mQueueDialogVipView = null;
  }
}
