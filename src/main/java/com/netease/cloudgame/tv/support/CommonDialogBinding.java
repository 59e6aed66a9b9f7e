/*
 * Binds the four text views of the common dialog layout to typed fields, so the dialog reaches
 * them without repeated lookups. inflate builds the view tree and hands it to bind, which finds
 * each view by id in a fixed order and fails with the first id it cannot find. The fields are set
 * once in the constructor and never change.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the common_dialog layout of CommonDialog.
 */
public final class CommonDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView sureButton;

  @NonNull
  public final TextView cancelButton;

  private CommonDialogBinding(@NonNull View rootView, @NonNull TextView titleView,
      @NonNull TextView contentView, @NonNull TextView sureButton,
      @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.contentView = contentView;
    this.sureButton = sureButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false but still passes the parent, so the root gets layout
    // params generated from the parent; when asked, it is added by hand afterwards.
    View root = inflater.inflate(R.layout.common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to one shared error path, while id still
    // holds the id that was being looked up.
    missingId: {
      id = R.id.common_dialog_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.common_dialog_content;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      id = R.id.common_dialog_sure;
      TextView sureButton = ViewBindings.findChildViewById(rootView, id);
      if (sureButton == null) {
        break missingId;
      }
      id = R.id.common_dialog_cancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      return new CommonDialogBinding(rootView, titleView, contentView, sureButton, cancelButton);
    }
    // getResourceName gives the full name, so a missing sure button gives "Missing required view
    // with ID: <package>:id/common_dialog_sure".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
