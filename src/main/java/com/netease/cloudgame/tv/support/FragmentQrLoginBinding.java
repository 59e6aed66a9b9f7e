/*
 * Gives the QR login page typed references to its login controls, its title bar and its user info
 * view. inflate builds the layout unattached, attaches it only on request and passes the root to
 * bind. bind tries the required views one by one; the first one it cannot find stops the remaining
 * lookups and bind throws with that view's resource name. The root must be a FrameLayout, and the
 * fields never change after construction.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.account.view.MyInfoView;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.TitleView;
import com.netease.android.cloudgame.tv.R;

/**
 * Views of layout fragment_qr_login: the title bar, the QR code login panel and the user info.
 */
public final class FragmentQrLoginBinding implements ViewBinding {
  /**
   * getRoot returns the concrete FrameLayout, so callers need no cast to use it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseButton guestBtn;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final MyInfoView myInfoView;

  @NonNull
  public final ImageView qrcodeIv;

  @NonNull
  public final View titleLine;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TitleView titleView;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FragmentQrLoginBinding(@NonNull FrameLayout rootView, @NonNull BaseButton guestBtn, @NonNull LinearLayout loginLayout, @NonNull MyInfoView myInfoView, @NonNull ImageView qrcodeIv, @NonNull View titleLine, @NonNull TextView titleTv, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.guestBtn = guestBtn;
    this.loginLayout = loginLayout;
    this.myInfoView = myInfoView;
    this.qrcodeIv = qrcodeIv;
    this.titleLine = titleLine;
    this.titleTv = titleTv;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and then adding the view keeps bind working on the inflated root rather
    // than on the parent.
    View root = inflater.inflate(R.layout.fragment_qr_login, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static FragmentQrLoginBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so after a break the throw can name the view that was
    // not found.
    int id;
    // A labelled block: break jumps past the return straight to the throw, skipping every later
    // lookup.
    missingId: {
      id = R.id.guest_btn;
      BaseButton guestBtn = ViewBindings.findChildViewById(rootView, id);
      if (guestBtn == null) {
        break missingId;
      }

      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.my_info_view;
      MyInfoView myInfoView = ViewBindings.findChildViewById(rootView, id);
      if (myInfoView == null) {
        break missingId;
      }

      id = R.id.qrcode_iv;
      ImageView qrcodeIv = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeIv == null) {
        break missingId;
      }

      id = R.id.title_line;
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.title_view;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentQrLoginBinding((FrameLayout) rootView, guestBtn, loginLayout, myInfoView, qrcodeIv, titleLine, titleTv, titleView);
    }
    // getResourceName returns the full package:type/entry name. A layout without the QR image, for
    // example, produces a message ending in id/qrcode_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
