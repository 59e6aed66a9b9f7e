/*
 * View binding for the fragment_privacy layout. It finds three required children by id and exposes
 * them as fields: the web view, the game pad tips view in buttonBar, and the title text view in
 * actionBar. inflate builds the view tree and bind resolves the children, throwing if any is
 * missing.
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

import com.netease.android.cloudgame.commonui.view.BaseConstraintLayout;
import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.NoExceptionWebView;
import com.netease.android.cloudgame.tv.R;

public final class PrivacyBinding implements ViewBinding {
  @NonNull
  private final BaseConstraintLayout rootView;

  @NonNull
  public final NoExceptionWebView webView;

  @NonNull
  public final GamePadTipsView buttonBar;

  @NonNull
  public final TextView actionBar;

  private PrivacyBinding(@NonNull BaseConstraintLayout rootView,
      @NonNull NoExceptionWebView webView, @NonNull GamePadTipsView tipsView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.webView = webView;
    this.buttonBar = tipsView;
    this.actionBar = titleView;
  }

  @Override
  @NonNull
  public BaseConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBinding bind(@NonNull View rootView) {
    // id holds the id most recently looked up, so after a break it names the child that was
    // missing.
    int id;
    // Each failed lookup breaks out of the labeled block and falls through to the exception below.
    missingId: {
      id = R.id.fragment_privacy_web_view;
      NoExceptionWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.game_pad_tips;
      GamePadTipsView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to BaseConstraintLayout, so a root of any other type throws
      // ClassCastException.
      return new PrivacyBinding((BaseConstraintLayout) rootView, webView, tipsView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If game_pad_tips is absent, the message names that resource, not the whole layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
