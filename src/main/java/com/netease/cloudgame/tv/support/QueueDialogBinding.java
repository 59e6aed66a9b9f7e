/*
 * Binds the queue dialog layout, whose FrameLayout root holds free, normal and VIP queue views, to
 * typed fields. inflate always inflates detached and adds the root to the parent itself only when
 * asked. bind checks each child in turn and fails on the first one absent.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.play.view.QueueDialogFreeView;
import com.netease.android.cloudgame.play.view.QueueDialogNormalView;
import com.netease.android.cloudgame.play.view.QueueDialogVipView;

public final class QueueDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QueueDialogFreeView freeView;

  @NonNull
  public final QueueDialogNormalView normalView;

  @NonNull
  public final QueueDialogVipView vipView;

  private QueueDialogBinding(@NonNull FrameLayout rootView, @NonNull QueueDialogFreeView freeView,
      @NonNull QueueDialogNormalView normalView, @NonNull QueueDialogVipView vipView) {
    this.rootView = rootView;
    this.freeView = freeView;
    this.normalView = normalView;
    this.vipView = vipView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the layout root and not the parent; with attachToParent true
    // the parent must not be null.
    View root = inflater.inflate(LayoutIds3.queueDialogLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueueDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last looked-up ID, so breaking out of this block reports the child that
    // was absent.
    missingId: {
      id = ResourceIds3.queueFreeView;
      QueueDialogFreeView freeView = ViewBindings.findChildViewById(rootView, id);
      if (freeView == null) {
        break missingId;
      }

      id = ResourceIds3.queueNormalView;
      QueueDialogNormalView normalView = ViewBindings.findChildViewById(rootView, id);
      if (normalView == null) {
        break missingId;
      }

      id = ResourceIds3.queueVipView;
      QueueDialogVipView vipView = ViewBindings.findChildViewById(rootView, id);
      if (vipView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new QueueDialogBinding((FrameLayout) rootView, freeView, normalView, vipView);
    }
    // The resource name turns the numeric ID into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
