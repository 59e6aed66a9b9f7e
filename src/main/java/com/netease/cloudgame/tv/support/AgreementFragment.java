/*
 * Shows a web page in a WebView sized for a TV, with an optional title bar and divider. show and
 * newInstance put the URL, title and decoration flag into the fragment's arguments, and
 * onCreateView reads them back, loads the page and handles remote and gamepad keys. Back keys
 * first step back through the page history, then move focus from the page to the title text, and
 * only then pass to the host. isAvailable gives outside callers the same history step.
 */
package com.netease.cloudgame.tv.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AgreementFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same inflated layout and
     * WebView, and the loaded page with them.
     */
    private FragmentWebBinding binding;
    WebView webView;
    /**
     * Stays true when the arguments carry no non-empty title; while true, the page's own title
     * fills the title text.
     */
    private boolean useWebTitle = true;

    /**
     * Does nothing when ResourceUtils.isActivityAlive reports false for the host.
     */
    public static void show(FragmentHost host, @Nullable String url, @Nullable String title, boolean isHideDecoration) {
        if (!ResourceUtils.isActivityAlive(host)) {
            return;
        }
        AgreementFragment fragment = newInstance(url, title, isHideDecoration);
        host.showFragment(fragment);
    }

    /**
     * A null or empty URL or title is left out of the arguments, so onCreateView falls back to its
     * default URL and to the page title.
     */
    public static AgreementFragment newInstance(@Nullable String url, @Nullable String title, boolean isHideDecoration) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHideDecoration", isHideDecoration);
        if (!TextUtils.isEmpty(url)) {
            args.putString("URL", url);
        }
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true after stepping the WebView back one page, and false before the view exists or
     * when there is no history.
     */
    @Override
    public boolean isAvailable() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (binding == null) {
            binding = FragmentWebBinding.inflate(inflater, container, false);
        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) binding.getRoot().getParent();
            if (parent != null) {
                parent.removeView(binding.getRoot());
            }
        }
        WebView wv = binding.webView;
        webView = wv;
        binding.getRoot().setOnDispatchKeyEventListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are handled.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_BUTTON_B:
                        case KeyEvent.KEYCODE_ESCAPE:
                            // No break follows; with no history and focus already outside the
                            // page, the key leaves the switch and returns false, so the host
                            // handles it.
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            if (webView.hasFocus()) {
                                webView.clearFocus();
                                binding.titleText.requestFocus();
                                return true;
                            }
                    }
                }
                return false;
            }
        });
        webView.setTag(ViewIds.webview_tag, true);
        if (getArguments() != null) {
            boolean isHideDecoration = getArguments().getBoolean("isHideDecoration", false);
            int i = View.VISIBLE;
            // The title bar and divider are hidden or shown together.
            binding.titleBar.setVisibility(isHideDecoration ? View.GONE : View.VISIBLE);
            View decorationView = this.binding.titleDivider;
            if (isHideDecoration) {
                i = View.GONE;
            }
            decorationView.setVisibility(i);
            String title = getArguments().getString("title", "");
            binding.titleText.setText(title);
            useWebTitle = TextUtils.isEmpty(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        if (useWebTitle) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    binding.titleText.setText(title);
                }
            });
        }
        webView.loadUrl(getArguments() != null ? getArguments().getString(
                "URL",
                "https://license.example/agreement?from=tv") :
                "https://license.example/agreement?from=tv");
        binding.titleText.requestFocus();
        return binding.getRoot();
    }
}
