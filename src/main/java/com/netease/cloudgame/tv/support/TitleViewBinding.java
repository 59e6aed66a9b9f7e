/*
 * Finds the title bar's seven child views (user button, date text, Wi-Fi icon, two VIP buttons,
 * lantern and settings) under a parent and keeps them as typed fields. inflate merges view_title
 * into parent and binds on parent, so getRoot returns that parent. bind checks the views in a
 * fixed order and throws NullPointerException naming the first id it can't find. Every field is
 * therefore non-null once a binding exists.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.TitleLanternButtonView;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the merge layout view_title, inflated into a TitleView.
 */
public final class TitleViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  /**
   * Bound from view_title_mine.
   */
  @NonNull
  public final BaseButton userButton;

  /**
   * Bound from view_title_date.
   */
  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView wifi;

  /**
   * vip and pcVip are separate buttons with separate ids, view_title_vip and view_title_pc_vip.
   */
  @NonNull
  public final BaseButton vip;

  @NonNull
  public final BaseButton pcVip;

  @NonNull
  public final TitleLanternButtonView lantern;

  /**
   * Bound from view_title_setting.
   */
  @NonNull
  public final BaseButton settings;

  private TitleViewBinding(@NonNull ViewGroup rootView, @NonNull BaseButton userButton,
      @NonNull TextView time, @NonNull ImageView wifi, @NonNull BaseButton vip,
      @NonNull BaseButton pcVip, @NonNull TitleLanternButtonView lantern,
      @NonNull BaseButton settings) {
    this.rootView = rootView;
    this.userButton = userButton;
    this.time = time;
    this.wifi = wifi;
    this.vip = vip;
    this.pcVip = pcVip;
    this.lantern = lantern;
    this.settings = settings;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    inflater.inflate(R.layout.view_title, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleViewBinding bind(@NonNull ViewGroup rootView) {
    int id;
    // The ids are tried in field order, and id keeps the one being tried when the break fires. So
    // a layout lacking both view_title_vip and view_title_lantern reports only view_title_vip.
    missingId: {
      id = R.id.view_title_mine;
      BaseButton userButton = ViewBindings.findChildViewById(rootView, id);
      if (userButton == null) {
        break missingId;
      }
      id = R.id.view_title_date;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }
      id = R.id.view_title_wifi;
      ImageView wifi = ViewBindings.findChildViewById(rootView, id);
      if (wifi == null) {
        break missingId;
      }
      id = R.id.view_title_vip;
      BaseButton vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }
      id = R.id.view_title_pc_vip;
      BaseButton pcVip = ViewBindings.findChildViewById(rootView, id);
      if (pcVip == null) {
        break missingId;
      }
      id = R.id.view_title_lantern;
      TitleLanternButtonView lantern = ViewBindings.findChildViewById(rootView, id);
      if (lantern == null) {
        break missingId;
      }
      id = R.id.view_title_setting;
      BaseButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }
      // All seven lookups succeeded. The labelled block is left only by this return or by a break.
      return new TitleViewBinding(rootView, userButton, time, wifi, vip, pcVip, lantern, settings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
