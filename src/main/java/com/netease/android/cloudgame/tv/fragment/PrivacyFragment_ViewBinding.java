/*
 * Binds the privacy fragment's WebView and gamepad tips view into its fields from the inflated
 * layout and clears both on unbind.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.GamePadTipsView;

public class PrivacyFragment_ViewBinding implements Unbinder {
    private PrivacyFragment target;

    public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
        this.target = target;

        // Both lookups throw if an id is missing or the view has another type, so the layout must
        // provide both.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.fragment_privacy_web_view, "field 'mWebView'", WebView.class);
        target.mGamePadTipsView = Utils.findRequiredViewAsType(source, R.id.gamepad_tips_view, "field 'mGamePadTipsView'", GamePadTipsView.class);
    }

    @Override
    public void unbind() {
        PrivacyFragment target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mGamePadTipsView = null;
    }
}
