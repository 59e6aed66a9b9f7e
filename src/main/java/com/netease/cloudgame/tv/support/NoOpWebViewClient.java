package com.netease.cloudgame.tv.support;

import android.webkit.WebView;

/**
 * Listener that intercepts nothing: every URL is left to the WebView and page-finished events are
 * ignored.
 */
public class NoOpWebViewClient implements WebViewClientListener {
    @Override
    public boolean isInterceptedUrl(String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
