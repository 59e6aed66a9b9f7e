/*
 * Binds the home screen layout and exposes its panels and icons as fields. inflate creates the
 * view tree and passes it to bind. bind looks up nine required children in a fixed order and fails
 * on the first missing one. The empty text, air-mouse tips and title views must be present, but
 * they are not kept after binding.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.IconTextView;
import com.netease.android.cloudgame.commonui.view.TitleView;

public final class HomeLayoutBinding implements ViewBinding {
  /**
   * bind casts the passed view to ConstraintLayout, so a root of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomPanel;

  @NonNull
  public final FrameLayout centerPanel;

  @NonNull
  public final IconTextView centerIcon;

  @NonNull
  public final FrameLayout leftPanel;

  @NonNull
  public final IconTextView leftIcon;

  @NonNull
  public final FrameLayout rightPanel;

  /**
   * Receives all nine looked-up views but stores only the six panels and icons plus the root; the
   * other three are dropped.
   */
  private HomeLayoutBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView emptyView,
      @NonNull FrameLayout leftPanel,
      @NonNull IconTextView leftIcon,
      @NonNull FrameLayout centerPanel,
      @NonNull IconTextView centerIcon,
      @NonNull FrameLayout rightPanel,
      @NonNull GamePadTipsView airMouseView,
      @NonNull FrameLayout bottomPanel,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.leftIcon = leftIcon;
    this.centerPanel = centerPanel;
    this.centerIcon = centerIcon;
    this.rightPanel = rightPanel;
    this.bottomPanel = bottomPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params, then adds the
    // view itself when asked. In that case parent must be non-null.
    View root = inflater.inflate(LayoutIds2.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id currently being checked, so after a break it identifies the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. Reaching the
    // constructor call means all nine children were found.
    missingId:
    {
      id = ResIds3.k;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ResIds3.l;
      FrameLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResIds3.m;
      IconTextView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ResIds3.n;
      FrameLayout centerPanel = ViewBindings.findChildViewById(rootView, id);
      if (centerPanel == null) {
        break missingId;
      }

      id = ResIds3.o;
      IconTextView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = ResIds3.p;
      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ResIds3.s;
      GamePadTipsView airMouseView = ViewBindings.findChildViewById(rootView, id);
      if (airMouseView == null) {
        break missingId;
      }

      id = ResIds3.z;
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = ResIds3.n0;
      TitleView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      return new HomeLayoutBinding((ConstraintLayout) rootView, emptyView, leftPanel, leftIcon, centerPanel, centerIcon,
          rightPanel, airMouseView, bottomPanel, titleTextview);
    }
    // Converts the failing numeric id into its full resource name so the NullPointerException
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
