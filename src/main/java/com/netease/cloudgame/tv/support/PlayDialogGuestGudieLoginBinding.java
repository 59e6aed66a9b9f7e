/*
 * Gives typed access to the two views of the play_dialog_guest_guide_login layout. The
 * one-argument inflate passes no parent and no attach. The three-argument form inflates with
 * parent used only for layout params and attaches by hand when asked. Either way it hands the new
 * root to bind, which checks both ids and throws if one is absent.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the guest login dialog (layout play_dialog_guest_guide_login).
 */
public final class PlayDialogGuestGudieLoginBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView loginQrcode;

  @NonNull
  public final BaseButton cancelLogin;

  private PlayDialogGuestGudieLoginBinding(@NonNull View rootView, @NonNull ImageView loginQrcode, @NonNull BaseButton cancelLogin) {
    this.rootView = rootView;
    this.loginQrcode = loginQrcode;
    this.cancelLogin = cancelLogin;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayDialogGuestGudieLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes in the XML get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayDialogGuestGudieLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.play_dialog_guest_guide_login, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayDialogGuestGudieLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the failure path below names the first absent view,
    // login_qrcode before cancel_login.
    missingId: {
      id = R.id.login_qrcode;
      ImageView loginQrcode = ViewBindings.findChildViewById(rootView, id);
      if (loginQrcode == null) {
        break missingId;
      }
      id = R.id.cancel_login;
      BaseButton cancelLogin = ViewBindings.findChildViewById(rootView, id);
      if (cancelLogin == null) {
        break missingId;
      }
      return new PlayDialogGuestGudieLoginBinding(rootView, loginQrcode, cancelLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
