/*
 * Wires the nine view fields of a VIP list item holder to views inside its item layout, and later
 * clears them. The constructor looks up each view by ID under the given root view and assigns it
 * to the matching holder field. unbind releases those references and may be called only once per
 * binding.
 */
package com.netease.android.cloudgame.tv.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class VipFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private VipFragment.ItemViewHolder target;

  /**
   * Each lookup is required, so a layout that lacks any of these IDs, or has one of the wrong view
   * class, fails here while the holder is still being built, not later when it is used.
   */
  public VipFragment$ItemViewHolder_ViewBinding(VipFragment.ItemViewHolder target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.vip_item_price, "field 'price'", TextView.class);
    target.origin_price = Utils.findRequiredViewAsType(source, R.id.vip_item_origin_price, "field 'origin_price'", TextView.class);
    target.rmb = Utils.findRequiredViewAsType(source, R.id.rmb_tag, "field 'rmb'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.dailyPrice = Utils.findRequiredViewAsType(source, R.id.item_daily_price, "field 'dailyPrice'", TextView.class);
    target.expired_time = Utils.findRequiredViewAsType(source, R.id.expired_time, "field 'expired_time'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.item_card_cnt, "field 'body'", ConstraintLayout.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.item_card_head, "field 'head'", ConstraintLayout.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
  }

  @Override
  public void unbind() {
    VipFragment.ItemViewHolder target = this.target;
    // Clearing target first means a second unbind call throws instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.origin_price = null;
    target.rmb = null;
    target.name = null;
    target.dailyPrice = null;
    target.expired_time = null;
    target.body = null;
    target.head = null;
    target.prompt = null;
  }
}
