/*
 * Holds typed references to the queue_dialog_vip layout's views: the tip area, title, info text
 * and two buttons. inflate passes the inflated root to bind, which resolves the five children in
 * order and throws a NullPointerException naming the first absent id. A binding is therefore built
 * only when every view exists.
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
 * View binding for the queue_dialog_vip layout of QueueDialogVipView.
 */
public final class QueueDialogVipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View tipView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final BaseButton actionButton;

  @NonNull
  public final BaseButton queueActionButton;

  private QueueDialogVipBinding(@NonNull View rootView,
      @NonNull View tipView,
      @NonNull TextView titleText,
      @NonNull TextView infoText,
      @NonNull BaseButton actionButton,
      @NonNull BaseButton queueActionButton) {
    this.rootView = rootView;
    this.tipView = tipView;
    this.titleText = titleText;
    this.infoText = infoText;
    this.actionButton = actionButton;
    this.queueActionButton = queueActionButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueDialogVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation, so the returned root is the layout itself; it is added to
    // parent, which must then be non-null, only when attachToParent is true.
    View root = inflater.inflate(R.layout.queue_dialog_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueueDialogVipBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return with id still naming that view, which is what the
    // error reports.
    missingId: {
      id = R.id.queue_vip_tip;
      View tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }
      id = R.id.queue_vip_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.queue_vip_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }
      id = R.id.queue_vip_wait;
      // actionButton is bound to the queue_vip_wait id; the field name differs from the id, so
      // search the layout for queue_vip_wait.
      BaseButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }
      id = R.id.queue_vip_action;
      BaseButton queueActionButton = ViewBindings.findChildViewById(rootView, id);
      if (queueActionButton == null) {
        break missingId;
      }
      return new QueueDialogVipBinding(rootView, tipView, titleText, infoText,
          actionButton, queueActionButton);
    }
    // Builds the message from the full resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
