/*
 * Binds the captcha panel's views to typed fields. Both inflate overloads end in bind, which looks
 * up six children by the ids in ResIds3 and refuses the whole binding with a NullPointerException
 * if any one is missing. Once built, the binding only hands out the views it found, as final
 * fields plus getRoot; nothing looks them up again.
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

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.IconTextView;
import com.netease.android.cloudgame.commonui.view.SplitEditTextView;

/**
 * Holds references to one inflated panel and no other state, so each inflated panel needs its own
 * binding.
 */
public final class AccountCaptchaPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconTextView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final SplitEditTextView input;

  @NonNull
  public final BaseButton button;

  @NonNull
  public final TextView errorTips;

  /**
   * Parameters come in lookup order, errorTips before title, not in field order. Both are
   * TextViews, so swapping them at a call site would compile and silently exchange the two fields.
   */
  private AccountCaptchaPanelBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull IconTextView icon,
      @NonNull TextView errorTips,
      @NonNull TextView title,
      @NonNull SplitEditTextView input,
      @NonNull FrameLayout layout,
      @NonNull BaseButton button) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.input = input;
    this.button = button;
    this.errorTips = errorTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCaptchaPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so after a break the id names the first view
    // that was not found.
    missingId: {
      id = ResIds3.resIdIcon;
      // findChildViewById searches the root's descendants, not the root itself. A root that is not
      // a ViewGroup finds nothing, so the first lookup breaks out.
      IconTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The error line is kept as errorTips; the frame layout is required to exist but is not kept.
      id = ResIds3.resIdErrorTips;
      TextView errorTips = ViewBindings.findChildViewById(rootView, id);
      if (errorTips == null) {
        break missingId;
      }

      id = ResIds3.resIdTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResIds3.resIdInput;
      SplitEditTextView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = ResIds3.resIdLayout;
      FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = ResIds3.resIdButton;
      BaseButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type fails this cast.
      return new AccountCaptchaPanelBinding((ConstraintLayout) rootView, icon, errorTips, title, input, layout,
          button);
    }
    // Reached only through a break; the exception names the resource that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AccountCaptchaPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root gets no LayoutParams from its XML attributes, and the caller
    // places the view wherever it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountCaptchaPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind sees the layout's own root, then added by hand; a null parent
    // with attachToParent true throws.
    View root = inflater.inflate(LayoutIds2.panelLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
