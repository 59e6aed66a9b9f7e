/*
 * Binds the views of the real-name dialog layout to typed fields. Callers get a binding through
 * inflate, which inflates the layout and hands the root to bind, or they call bind on a root they
 * inflated themselves. bind looks up the four required children by id and throws as soon as one is
 * absent, so a binding that exists always holds four non-null views.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the real-name dialog (layout play_dialog_real_name).
 */
public final class RealNameBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView playDialogRealNameContent;

  @NonNull
  public final ImageView loginQrcode;

  @NonNull
  public final BaseButton playButtonConfirm;

  @NonNull
  public final BaseButton playButtonCancel;

  private RealNameBinding(@NonNull View rootView, @NonNull TextView playDialogRealNameContent, @NonNull ImageView loginQrcode, @NonNull BaseButton playButtonConfirm, @NonNull BaseButton playButtonCancel) {
    this.rootView = rootView;
    this.playDialogRealNameContent = playDialogRealNameContent;
    this.loginQrcode = loginQrcode;
    this.playButtonConfirm = playButtonConfirm;
    this.playButtonCancel = playButtonCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RealNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RealNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the root here. The root takes its layout params from parent, and
    // it is added to parent only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.play_dialog_real_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RealNameBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the first view that was not found.
    int id;
    // Every lookup breaks out of this block on null, so reaching the return means all four views
    // exist.
    missingId: {
      id = R.id.play_dialog_real_name_content;
      TextView playDialogRealNameContent = ViewBindings.findChildViewById(rootView, id);
      if (playDialogRealNameContent == null) {
        break missingId;
      }
      id = R.id.login_qrcode;
      ImageView loginQrcode = ViewBindings.findChildViewById(rootView, id);
      if (loginQrcode == null) {
        break missingId;
      }
      id = R.id.play_button_confirm;
      BaseButton playButtonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (playButtonConfirm == null) {
        break missingId;
      }
      id = R.id.play_button_cancel;
      BaseButton playButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (playButtonCancel == null) {
        break missingId;
      }
      return new RealNameBinding(rootView, playDialogRealNameContent, loginQrcode, playButtonConfirm, playButtonCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the resource entry of the missing id, so a layout that lacks one of
    // these views fails when it is bound rather than when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
