/*
 * Holds typed references to the ten required child views of a dialog layout, with a
 * ConstraintLayout at its root. bind finds each child by resource id once and returns a binding,
 * so callers use the fields directly instead of repeating lookups. If any child is missing, no
 * binding is built and bind throws with that child's id.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class DialogContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseButton button;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView subtitleView;

  private DialogContentBinding(@NonNull ConstraintLayout rootView, @NonNull BaseButton button,
      @NonNull FrameLayout container, @NonNull ImageView icon, @NonNull TextView noteView,
      @NonNull TextView hintView, @NonNull TextView labelView, @NonNull TextView titleView,
      @NonNull TextView valueView, @NonNull TextView footerView, @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.icon = icon;
    this.noteView = noteView;
    this.hintView = hintView;
    this.labelView = labelView;
    this.titleView = titleView;
    this.valueView = valueView;
    this.footerView = footerView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContentBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block works as a jump. Any break skips the return and falls through to the error
    // below, where id still holds the id that failed.
    missingId: {
      // Lookups run in the order button, icon, title, subtitle, label, value, hint, footer, note,
      // container, and the first one missing is the one reported.
      id = R.id.button;
      BaseButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.label;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.value;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.note;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root must really be a ConstraintLayout, otherwise this cast throws ClassCastException.
      // The constructor takes the views in a different order from the lookups.
      return new DialogContentBinding((ConstraintLayout) rootView, button, container, icon,
          noteView, hintView, labelView, titleView, valueView, footerView, subtitleView);
    }
    // getResourceName gives the full "package:type/entry" name, so the message names the view's
    // resource rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout without these children fails at bind time, not later when a
    // null field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
