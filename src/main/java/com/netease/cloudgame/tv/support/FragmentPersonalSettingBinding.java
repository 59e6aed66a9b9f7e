/*
 * Gives the personal settings page direct, typed access to its account, agreement and cloud PC
 * controls. Both inflate overloads build the layout unattached, attach it only on request and pass
 * the root to bind. bind looks up the required views one at a time and calls the constructor only
 * after all eight are found. The root must be a LinearLayout. Every field is set once and never
 * changes, so a caller holding a binding can use any field without null checks.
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

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * Views of layout fragment_personal_setting: the user, the agreement links, cloud PC settings, cancellation and logout.
 */
public final class FragmentPersonalSettingBinding implements ViewBinding {
  /**
   * getRoot returns it as a LinearLayout, so callers can use the layout's own API without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseButton accountDestroy;

  @NonNull
  public final BaseButton accountLogout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final BaseButton gotoCloudPcSetting;

  @NonNull
  public final BaseButton gotoPersonalInfoProtectProtocol;

  @NonNull
  public final BaseButton gotoPrivacyProtocol;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView phone;

  /**
   * Private, so the only way to build a binding is bind, which has already checked every argument.
   */
  private FragmentPersonalSettingBinding(@NonNull LinearLayout rootView, @NonNull BaseButton accountDestroy, @NonNull BaseButton accountLogout, @NonNull ImageView avatar, @NonNull BaseButton gotoCloudPcSetting, @NonNull BaseButton gotoPersonalInfoProtectProtocol, @NonNull BaseButton gotoPrivacyProtocol, @NonNull TextView nickname, @NonNull TextView phone) {
    this.rootView = rootView;
    this.accountDestroy = accountDestroy;
    this.accountLogout = accountLogout;
    this.avatar = avatar;
    this.gotoCloudPcSetting = gotoCloudPcSetting;
    this.gotoPersonalInfoProtectProtocol = gotoPersonalInfoProtectProtocol;
    this.gotoPrivacyProtocol = gotoPrivacyProtocol;
    this.nickname = nickname;
    this.phone = phone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching separately after an unattached inflate keeps bind working on the inflated root;
    // inflating with attachToRoot true would return the parent.
    View root = inflater.inflate(R.layout.fragment_personal_setting, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static FragmentPersonalSettingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, and the throw after the block reports that name.
    int id;
    // A labelled block: each break skips every later lookup and the return, and control goes
    // straight to the throw.
    missingId: {
      id = R.id.account_destroy;
      BaseButton accountDestroy = ViewBindings.findChildViewById(rootView, id);
      if (accountDestroy == null) {
        break missingId;
      }

      id = R.id.account_logout;
      BaseButton accountLogout = ViewBindings.findChildViewById(rootView, id);
      if (accountLogout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.goto_cloud_pc_setting;
      BaseButton gotoCloudPcSetting = ViewBindings.findChildViewById(rootView, id);
      if (gotoCloudPcSetting == null) {
        break missingId;
      }

      id = R.id.goto_personal_info_protect_protocol;
      BaseButton gotoPersonalInfoProtectProtocol = ViewBindings.findChildViewById(rootView, id);
      if (gotoPersonalInfoProtectProtocol == null) {
        break missingId;
      }

      id = R.id.goto_privacy_protocol;
      BaseButton gotoPrivacyProtocol = ViewBindings.findChildViewById(rootView, id);
      if (gotoPrivacyProtocol == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast throws ClassCastException for any root
      // that is not a LinearLayout.
      return new FragmentPersonalSettingBinding((LinearLayout) rootView, accountDestroy, accountLogout, avatar, gotoCloudPcSetting, gotoPersonalInfoProtectProtocol, gotoPrivacyProtocol, nickname, phone);
    }
    // getResourceName gives the full package:type/entry form. For example, a layout without the
    // phone view produces a message ending in id/phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
