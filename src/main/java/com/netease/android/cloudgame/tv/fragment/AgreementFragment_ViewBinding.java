/*
 * Binds the agreement fragment's WebView field from the inflated layout and clears it on unbind,
 * throwing if the id is missing or unbind runs twice.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class AgreementFragment_ViewBinding implements Unbinder {
  private AgreementFragment target;

  public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.fragment_vip_agreement_content, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    AgreementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this mWebView is null, which handleBackPress checks for.
    target.mWebView = null;
  }
}
