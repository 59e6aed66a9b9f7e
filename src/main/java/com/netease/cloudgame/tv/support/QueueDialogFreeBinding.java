/*
 * Holds typed references to the queue_dialog_free layout's views: the tip area, title, confirm
 * row, info text, and the switch-line and queue-action buttons. inflate inflates the layout and
 * passes the new root to bind. bind looks up each child by id in a fixed order and builds the
 * binding only if all six are found. The first missing view ends the lookup with a
 * NullPointerException that names its resource, so a binding never holds a null view.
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
 * View binding for the queue_dialog_free layout of QueueDialogFreeView.
 */
public final class QueueDialogFreeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View tipView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final BaseButton switchLineButton;

  @NonNull
  public final BaseButton queueActionButton;

  private QueueDialogFreeBinding(@NonNull View rootView,
      @NonNull View tipView,
      @NonNull TextView titleText,
      @NonNull LinearLayout confirmLayout,
      @NonNull TextView infoText,
      @NonNull BaseButton switchLineButton,
      @NonNull BaseButton queueActionButton) {
    this.rootView = rootView;
    this.tipView = tipView;
    this.titleText = titleText;
    this.confirmLayout = confirmLayout;
    this.infoText = infoText;
    this.switchLineButton = switchLineButton;
    this.queueActionButton = queueActionButton;
  }

  /**
   * Returns the inflated layout root, exactly as it was passed to bind.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueDialogFreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The attach argument is always false; attaching happens in the next step, so the returned
    // root is the layout itself rather than the parent.
    View root = inflater.inflate(R.layout.queue_dialog_free, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueueDialogFreeBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: every failed lookup breaks out with id still set to the id just tried, so
    // the error names exactly the first missing view.
    missingId: {
      id = R.id.queue_free_tip;
      // Looked up as a plain View, so the tip may be any view type.
      View tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }
      id = R.id.queue_free_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.queue_free_confirm;
      // findChildViewById casts generically, so a view of another type under this id fails with
      // ClassCastException at this assignment.
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }
      id = R.id.queue_free_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }
      id = R.id.queue_free_switch_line;
      BaseButton switchLineButton = ViewBindings.findChildViewById(rootView, id);
      if (switchLineButton == null) {
        break missingId;
      }
      id = R.id.queue_free_action;
      BaseButton queueActionButton = ViewBindings.findChildViewById(rootView, id);
      if (queueActionButton == null) {
        break missingId;
      }
      return new QueueDialogFreeBinding(rootView, tipView, titleText, confirmLayout, infoText,
          switchLineButton, queueActionButton);
    }
    // getResourceName returns the full package:type/entry name, such as one ending in
    // id/queue_free_info, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
