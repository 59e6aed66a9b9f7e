/*
 * Typed view holder for the account-destroy confirmation dialog. Both inflate overloads end in
 * bind, which looks up three children by R.id and builds the binding only when all of them exist.
 * Fields are final and set once in the private constructor, so every instance comes from bind.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * Views of layout account_destroy_confirm_dialog: the question and its two buttons.
 */
public final class AccountDestroyConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseButton dialogCancel;

  @NonNull
  public final BaseButton dialogSure;

  @NonNull
  public final TextView tvTitle;

  private AccountDestroyConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull BaseButton dialogCancel, @NonNull BaseButton dialogSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogSure = dialogSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDestroyConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountDestroyConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false makes this return the layout root that bind needs.
    // Attaching happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.account_destroy_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static AccountDestroyConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id holding the id just searched, so the code after the
    // block names the first missing view. When every view is found, the return inside the block
    // skips that code.
    missingId: {
      id = R.id.dialog_cancel;
      BaseButton dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_sure;
      BaseButton dialogSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AccountDestroyConfirmDialogBinding((LinearLayout) rootView, dialogCancel, dialogSure, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
