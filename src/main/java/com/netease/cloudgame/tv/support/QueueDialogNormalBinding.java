/*
 * Holds typed references to the queue_dialog_normal layout's views: title, tip and info texts plus
 * a primary and a secondary button. inflate hands the new root to bind, which resolves the five
 * children by id in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. A returned binding therefore always has every view.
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

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the queue_dialog_normal layout of QueueDialogNormalView.
 */
public final class QueueDialogNormalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final BaseButton primaryButton;

  @NonNull
  public final BaseButton secondaryButton;

  private QueueDialogNormalBinding(@NonNull View rootView,
      @NonNull TextView titleText,
      @NonNull TextView tipText,
      @NonNull TextView infoText,
      @NonNull BaseButton primaryButton,
      @NonNull BaseButton secondaryButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.tipText = tipText;
    this.infoText = infoText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueDialogNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches afterward only on request, so bind gets the layout root,
    // never the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.queue_dialog_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueueDialogNormalBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, leaving id on the view that was not found so the
    // error below can report it.
    missingId: {
      id = R.id.queue_normal_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.queue_normal_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }
      id = R.id.queue_normal_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }
      id = R.id.queue_normal_primary;
      // Both buttons are typed as BaseButton; a view of another type under these ids fails with
      // ClassCastException at the assignment.
      BaseButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }
      id = R.id.queue_normal_secondary;
      BaseButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }
      return new QueueDialogNormalBinding(rootView, titleText, tipText, infoText,
          primaryButton, secondaryButton);
    }
    // Turns the numeric id into its full resource name, so the message names the missing view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
