/*
 * Fills the fragment's view fields from the given root view and attaches three debounced click
 * listeners that call the fragment's link methods. The views carrying the listeners are kept in
 * fields so that unbind can detach them. unbind must be called exactly once, and afterwards the
 * fragment's view fields are null again.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;

/**
 * Binds the views and the three link clicks (protocol, refund policy, shopping history) of a
 * VipFragment; a missing or mistyped view throws.
 */
public class VipFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind finds it null and throws.
   */
  private VipFragment target;

  private View protocolView;
  private View refundPolicyView;
  private View shoppingHistoryView;

  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    // The text after the id names the field, so a failed lookup's message says which binding
    // broke.
    target.mQRCode = Utils.findRequiredViewAsType(source, R.id.vip_qrcode, "field 'mQRCode'", ImageView.class);
    target.mQRCodePrice = Utils.findRequiredViewAsType(source, R.id.vip_qrcode_price, "field 'mQRCodePrice'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.vip_username, "field 'mPhone'", TextView.class);
    target.mVipIconExpire = Utils.findRequiredViewAsType(source, R.id.vip_icon_text_expire, "field 'mVipIconExpire'", TextView.class);
    target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'mVipIcon'", ImageView.class);
    target.mVipEndTag = Utils.findRequiredViewAsType(source, R.id.vip_time_tips, "field 'mVipEndTag'", TextView.class);
    target.mVipTime = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'mVipTime'", TextView.class);
    target.mItemListView = Utils.findRequiredViewAsType(source, R.id.vip_item_list, "field 'mItemListView'", HoverRecyclerView.class);
    target.mItemListCnt = Utils.findRequiredViewAsType(source, R.id.vip_itemlist_cnt, "field 'mItemListCnt'", ViewGroup.class);
    target.mItemArrow = Utils.findRequiredViewAsType(source, R.id.vip_item_arraw, "field 'mItemArrow'", ImageView.class);
    // Bound as a plain View, so only its presence is checked, not its type.
    target.mListBottomMask = Utils.findRequiredView(source, R.id.vip_list_mask, "field 'mListBottomMask'");

    protocolView = Utils.findRequiredView(source, R.id.vip_protocol, "method 'showProtocol'");
    // The debouncing listener ignores further clicks, on this link or the other two, until the
    // main thread's next turn, so a double press opens the protocol once.
    protocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showProtocol(clicked);
      }
    });
    refundPolicyView = Utils.findRequiredView(source, R.id.vip_refund_policy, "method 'showRefundPolicy'");
    refundPolicyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showRefundPolicy(clicked);
      }
    });
    shoppingHistoryView = Utils.findRequiredView(source, R.id.vip_shopping_history, "method 'showShoppingHistory'");
    shoppingHistoryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showShoppingHistory(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken into a local because the field is cleared next.
    VipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the null check.
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding on to them.
    target.mQRCode = null;
    target.mQRCodePrice = null;
    target.mPhone = null;
    target.mVipIconExpire = null;
    target.mVipIcon = null;
    target.mVipEndTag = null;
    target.mVipTime = null;
    target.mItemListView = null;
    target.mItemListCnt = null;
    target.mItemArrow = null;
    target.mListBottomMask = null;

    // The listeners capture the constructor's target, so they are removed to stop these views from
    // reaching the fragment.
    protocolView.setOnClickListener(null);
    protocolView = null;
    refundPolicyView.setOnClickListener(null);
    refundPolicyView = null;
    shoppingHistoryView.setOnClickListener(null);
    shoppingHistoryView = null;
  }
}
