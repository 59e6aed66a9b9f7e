/*
 * Binds twelve views of the play_menu_timer_layout merge layout to typed public fields. inflate
 * attaches the layout's children to parent and binds against parent, which becomes the root. bind
 * checks the ids in field order and throws naming the first absent one, so an existing binding has
 * every field non-null. A wrong view class under an id fails with ClassCastException at its
 * lookup.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.commonui.view.MarqueeTextView;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the menu's time info (layout play_menu_timer_layout).
 */
public final class PlayMenuTimerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView playMenuTimeIcon;

  @NonNull
  public final TextView playMenuUserIdInfo;

  /**
   * A LinearLayout: the XML view under play_menu_time_desc_container must be one, or a subclass,
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout playMenuTimeDescContainer;

  @NonNull
  public final TextView playMenuTimeVip;

  @NonNull
  public final TextView playMenuTimeFree;

  @NonNull
  public final TextView playMenuTimeTest;

  /**
   * Same rule as the other LinearLayout fields: play_menu_free_interval_layout must be a
   * LinearLayout in the XML.
   */
  @NonNull
  public final LinearLayout playMenuFreeIntervalLayout;

  @NonNull
  public final TextView playMenuFreeIntervalName;

  /**
   * Also a LinearLayout, bound from play_menu_vip_ultimate_layout.
   */
  @NonNull
  public final LinearLayout playMenuVipUltimateLayout;

  @NonNull
  public final TextView playMenuVipUltimateName;

  /**
   * A MarqueeTextView, so the XML must use that class, or a subclass, under
   * play_menu_vip_ultimate_expire_date; a plain TextView there fails the cast.
   */
  @NonNull
  public final MarqueeTextView playMenuVipUltimateExpireDate;

  /**
   * Plain View, so any view class may sit under play_menu_time_separator.
   */
  @NonNull
  public final View playMenuTimeSeparator;

  private PlayMenuTimerLayoutBinding(@NonNull View rootView, @NonNull ImageView playMenuTimeIcon, @NonNull TextView playMenuUserIdInfo, @NonNull LinearLayout playMenuTimeDescContainer, @NonNull TextView playMenuTimeVip, @NonNull TextView playMenuTimeFree, @NonNull TextView playMenuTimeTest, @NonNull LinearLayout playMenuFreeIntervalLayout, @NonNull TextView playMenuFreeIntervalName, @NonNull LinearLayout playMenuVipUltimateLayout, @NonNull TextView playMenuVipUltimateName, @NonNull MarqueeTextView playMenuVipUltimateExpireDate, @NonNull View playMenuTimeSeparator) {
    this.rootView = rootView;
    this.playMenuTimeIcon = playMenuTimeIcon;
    this.playMenuUserIdInfo = playMenuUserIdInfo;
    this.playMenuTimeDescContainer = playMenuTimeDescContainer;
    this.playMenuTimeVip = playMenuTimeVip;
    this.playMenuTimeFree = playMenuTimeFree;
    this.playMenuTimeTest = playMenuTimeTest;
    this.playMenuFreeIntervalLayout = playMenuFreeIntervalLayout;
    this.playMenuFreeIntervalName = playMenuFreeIntervalName;
    this.playMenuVipUltimateLayout = playMenuVipUltimateLayout;
    this.playMenuVipUltimateName = playMenuVipUltimateName;
    this.playMenuVipUltimateExpireDate = playMenuVipUltimateExpireDate;
    this.playMenuTimeSeparator = playMenuTimeSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to parent, which becomes the root. */
  @NonNull
  public static PlayMenuTimerLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Two-argument inflate with a non-null parent adds the merged children to it; bind then
    // searches all of parent's children, including any it held before.
    inflater.inflate(R.layout.play_menu_timer_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayMenuTimerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failing lookup breaks out with id still set to the view it sought,
    // skipping the constructor.
    missingId: {
      id = R.id.play_menu_time_icon;
      // Searches below rootView only, never rootView itself; a rootView that is not a ViewGroup
      // yields null, so play_menu_time_icon is then reported.
      ImageView playMenuTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeIcon == null) {
        break missingId;
      }
      // Order matters only for the message: with both this view and the icon absent, the icon's id
      // is the one reported.
      id = R.id.play_menu_user_id_info;
      TextView playMenuUserIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (playMenuUserIdInfo == null) {
        break missingId;
      }
      id = R.id.play_menu_time_desc_container;
      // The generic result is cast to LinearLayout on assignment; this is where a wrong view class
      // would throw.
      LinearLayout playMenuTimeDescContainer = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeDescContainer == null) {
        break missingId;
      }
      id = R.id.play_menu_time_vip;
      TextView playMenuTimeVip = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeVip == null) {
        break missingId;
      }
      id = R.id.play_menu_time_free;
      TextView playMenuTimeFree = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeFree == null) {
        break missingId;
      }
      id = R.id.play_menu_time_test;
      TextView playMenuTimeTest = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeTest == null) {
        break missingId;
      }
      id = R.id.play_menu_free_interval_layout;
      LinearLayout playMenuFreeIntervalLayout = ViewBindings.findChildViewById(rootView, id);
      if (playMenuFreeIntervalLayout == null) {
        break missingId;
      }
      id = R.id.play_menu_free_interval_name;
      TextView playMenuFreeIntervalName = ViewBindings.findChildViewById(rootView, id);
      if (playMenuFreeIntervalName == null) {
        break missingId;
      }
      id = R.id.play_menu_vip_ultimate_layout;
      LinearLayout playMenuVipUltimateLayout = ViewBindings.findChildViewById(rootView, id);
      if (playMenuVipUltimateLayout == null) {
        break missingId;
      }
      id = R.id.play_menu_vip_ultimate_name;
      TextView playMenuVipUltimateName = ViewBindings.findChildViewById(rootView, id);
      if (playMenuVipUltimateName == null) {
        break missingId;
      }
      id = R.id.play_menu_vip_ultimate_expire_date;
      MarqueeTextView playMenuVipUltimateExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (playMenuVipUltimateExpireDate == null) {
        break missingId;
      }
      id = R.id.play_menu_time_separator;
      View playMenuTimeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (playMenuTimeSeparator == null) {
        break missingId;
      }
      // Reached only after all twelve lookups found a view, in the order of the fields.
      return new PlayMenuTimerLayoutBinding(rootView, playMenuTimeIcon, playMenuUserIdInfo, playMenuTimeDescContainer, playMenuTimeVip, playMenuTimeFree, playMenuTimeTest, playMenuFreeIntervalLayout, playMenuFreeIntervalName, playMenuVipUltimateLayout, playMenuVipUltimateName, playMenuVipUltimateExpireDate, playMenuTimeSeparator);
    }
    // getResourceName yields the package:id/name form, so the message names the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
