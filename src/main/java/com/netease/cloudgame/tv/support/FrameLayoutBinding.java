/*
 * View binding for a layout whose root is a FrameLayout with no bound children; bind casts the
 * given view to FrameLayout, and inflate builds the layout and then binds its root.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FrameLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FrameLayoutBinding(@NonNull FrameLayout frameLayout) {
    this.rootView = frameLayout;
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    }
    return new FrameLayoutBinding((FrameLayout) view);
  }

  @NonNull
  public static FrameLayoutBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout params; the view is
    // added by the explicit addView below, which needs a non-null parent.
    View root = layoutInflater.inflate(LayoutIds3.frameLayout, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
