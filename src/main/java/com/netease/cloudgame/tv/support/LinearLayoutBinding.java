/*
 * View binding for a layout rooted in a LinearLayout that holds a container, a title and a message
 * TextView and two BaseButtons. bind looks up each child by id and fails on the first one missing;
 * inflate inflates the layout, optionally adds it to the parent, then binds it.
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

public final class LinearLayoutBinding implements ViewBinding {
  @NonNull
  public final BaseButton cancelButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView messageText;

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BaseButton confirmButton;

  private LinearLayoutBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull TextView titleText,
      @NonNull TextView messageText,
      @NonNull BaseButton confirmButton,
      @NonNull BaseButton cancelButton) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.messageText = messageText;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public static LinearLayoutBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order (container, title, message, confirm, cancel) and id always
    // holds the id just looked up, so when one fails id names that view; e.g. a missing message
    // view leaves id = ResourceIds3.messageText.
    int id = ResourceIds3.container;
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container != null) {
      id = ResourceIds3.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ResourceIds3.messageText;
        TextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText != null) {
          id = ResourceIds3.confirmButton;
          BaseButton confirmButton = ViewBindings.findChildViewById(rootView, id);
          if (confirmButton != null) {
            id = ResourceIds3.cancelButton;
            BaseButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton != null) {
              // The root itself must be a LinearLayout; any other view type fails this cast with
              // ClassCastException.
              return new LinearLayoutBinding((LinearLayout) rootView,
                  container,
                  titleText,
                  messageText,
                  confirmButton,
                  cancelButton
              );
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; getResourceName turns the failing id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearLayoutBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(LayoutIds3.linearLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
