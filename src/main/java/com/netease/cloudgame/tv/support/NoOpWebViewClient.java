/*
 * Implements WebViewClientListener with empty callbacks. Every boolean query returns false, so no
 * URL is intercepted, overridden, blocked or treated as native, and the page, error and media
 * callbacks ignore their arguments. It can serve as a default listener or as a base class that
 * overrides only the callbacks it needs.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class NoOpWebViewClient implements WebViewClientListener {
    @Override
    public boolean isInterceptedUrl(String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public boolean shouldBlockUrl(String url) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean isNativeUrl(String url) {
        return false;
    }

    @Override
    public void setVideoRatio(String ratio) {
    }

    @Override
    public void setVolume(String v) {
    }

    @Override
    public void start(String config) {
    }

    @Override
    public void stop(String config) {
    }

    @Override
    public void getStats(String stats) {
    }

    @Override
    public void getStatsOld(String stats) {
    }

    @Override
    public void getDevInfo(String devInfo) {
    }

    @Override
    public void page(String devInfo) {
    }
}
