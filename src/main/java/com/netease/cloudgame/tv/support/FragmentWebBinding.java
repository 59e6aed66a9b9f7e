/*
 * Binds the agreement page's title bar views and its WebView to typed fields. inflate builds the
 * layout unattached, attaches it only on request and hands the root to bind. bind checks the four
 * required views in order and throws with the name of the first one it cannot find. The root must
 * be a BaseConstraintLayout, and the fields are fixed once the binding exists.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseConstraintLayout;
import com.netease.android.cloudgame.tv.R;

/**
 * Views of layout fragment_web (AgreementFragment): the title bar with its text and divider, and the web view.
 */
public final class FragmentWebBinding implements ViewBinding {
  /**
   * getRoot returns the concrete BaseConstraintLayout type, so callers need no cast.
   */
  @NonNull
  private final BaseConstraintLayout rootView;

  @NonNull
  public final View titleBar;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  private FragmentWebBinding(@NonNull BaseConstraintLayout rootView, @NonNull View titleBar, @NonNull View titleDivider, @NonNull TextView titleText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.titleDivider = titleDivider;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public BaseConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and attaching by hand means bind receives the inflated
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the throw after the block can name the view that
    // was not found.
    int id;
    // Each break leaves this labelled block and skips the return and all later lookups.
    missingId: {
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four views were found. Any other root type throws ClassCastException
      // at this cast.
      return new FragmentWebBinding((BaseConstraintLayout) rootView, titleBar, titleDivider, titleText, webView);
    }
    // Gives the full package:type/entry name, such as one ending in id/web_view when the WebView
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
