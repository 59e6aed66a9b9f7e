/*
 * Shows the privacy policy in a WebView hosted by TvActivity and turns gamepad or remote keys into
 * agree or exit decisions. show and newInstance pass the URL through the arguments. onCreateView
 * loads it with JavaScript on and a client that swaps in a bundled page when loading fails. The
 * root layout forwards dispatched key events to onKey, which records agreement on confirm keys and
 * exits the app on back keys.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.CGApp;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.utils.DeviceInfo;
import com.netease.android.cloudgame.utils.PrivacyHelper;
import com.netease.android.cloudgame.utils.ActivityHelper;
import com.netease.android.cloudgame.utils.ViewUtils;
import com.netease.android.cloudgame.view.BaseConstraintLayout;
import com.netease.android.cloudgame.view.GamePadTipsView;

public class PrivacyFragment extends BaseFragment implements View.OnKeyListener{

    /**
     * Only a TvActivity that is not finishing receives the fragment, through its dedicated privacy
     * method; other hosts are ignored.
     */
    public static void show(Context context, String url) {
        Activity activity = ActivityHelper.Companion.getActivity(context);
        if (activity instanceof TvActivity) {
            TvActivity tvActivity = (TvActivity) activity;
            if (!tvActivity.isFinishing()) {
                tvActivity.showPrivacyFragment(newInstance(url));
            }
        }
    }

    public static PrivacyFragment newInstance(String url) {
        PrivacyFragment fragment = new PrivacyFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            args.putString("URL", url);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.fragment_privacy_web_view)
    WebView mWebView;

    @BindView(R.id.gamepad_tips_view)
    GamePadTipsView mGamePadTipsView;

    /**
     * Steps back in the WebView's history when possible and reports the back press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private static class FallbackWebViewClient extends WebViewClient {
        private void loadFallbackPage(WebView view) {
            // History is cleared so that back presses do not navigate through pages visited before
            // the failure.
            view.clearHistory();
            view.loadUrl("file:///android_asset/yyx_privacy.html");
        }

        /**
         * Both the legacy and the request-based error callbacks switch to the bundled page; the
         * request-based one is also called for failed sub-resources, so any failing resource
         * triggers the fallback.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFallbackPage(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            loadFallbackPage(view);
        }
    }

    private BaseConstraintLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (BaseConstraintLayout) inflater.inflate(R.layout.fragment_privacy, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        ButterKnife.bind(this, rootView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new FallbackWebViewClient());
        String url;
        if (getArguments() != null) {
            url = getArguments().getString("URL", "https://privacy.example/license/yyx_privacy");
        } else {
            url = "https://privacy.example/license/yyx_privacy";
        }
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        mWebView.setTag(R.id.tag_disable_edge_shake, true);

        // Key events dispatched to the root layout are routed to onKey, so the choice keys work
        // whichever child holds focus.
        rootView.setOnDispatchKeyEventListener(this);
        mGamePadTipsView.setSureTips(getText(R.string.enhance_privacy_agree));
        mGamePadTipsView.setCancelTips(getText(R.string.enhance_privacy_exit));
        return rootView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key releases are handled; down events and all other keys return false and go on to
        // normal handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // The flag is read before agree() records consent, so the notifications below
                // depend on the state from before this press.
                boolean needShowDialog = PrivacyHelper.needShowDialog();
                PrivacyHelper.agree();
                // When no dialog is needed, both the application and the hosting TvActivity are
                // told about the agreement.
                if (!needShowDialog) {
                    CGApp.getInstance().onPrivacyAgreed();
                    FragmentActivity activity = getActivity();
                    if (activity instanceof TvActivity) {
                        ((TvActivity) activity).onPrivacyAgreed();
                    }
                }
                return true;
            }
            // Escape, back and the B button run ViewUtils.onExit on the view and then quit the app
            // through DeviceInfo.
            if(keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B){
                ViewUtils.onExit(v);
                DeviceInfo.exitApp();
                return true;
            }
        }
        return false;
    }
}
