/*
 * Decides how a WebView answers a certificate error and logs each one.
 */
package com.netease.cloudgame.tv.support;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public final class WebViewSslUtils {

    public static final WebViewSslUtils INSTANCE = new WebViewSslUtils();

    private static boolean allowSslErrors = false;

    private WebViewSslUtils() {
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.error("WebViewUtils", "ssl error: " + error);
        if (allowSslErrors) {
            handler.proceed();
        } else if (!PermissionUtils.isSandboxed() || view == null || CommonExtKt.getActivity(view) == null) {
            handler.cancel();
        }
    }

}
