/*
 * Shows a payment page in a full-screen WebView and tells the caller when the flow ends. start
 * stores a callback in a static field and launches the activity. onCreate moves that callback into
 * the instance, builds the WebView under a centered label and passes the launch intent to
 * onNewIntent, which loads the url extra or a configured default. After a page finishes, the
 * WebView is sent to replaceUrl once through JavaScript. URLs with the two app schemes go to other
 * activities for a result, and the callback fires at most once: on that result, on back press or
 * on destruction.
 */
package com.quavino.gaming.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.StopReasons;
import com.netease.cloudgame.tv.support.WebViewSslUtils;

public class GamePayActivity extends Activity {
    /**
     * Carries the callback from start to onCreate, because it cannot travel in the Intent. It
     * holds only the latest one, so two start calls before onCreate keep only the second.
     */
    private static PayResultCallback pendingCallback;
    @Nullable
    private PayWebView webView;
    /**
     * Cleared after every onFinish call, so the callback runs at most once across
     * onActivityResult, onBackPressed and onDestroy.
     */
    private PayResultCallback resultCallback = null;

    public interface PayResultCallback {
        void onFinish();
    }

    private static final class PayChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    private static class PayWebView extends WebView {
        /**
         * A one-time redirect target that the client loads after the next page finishes and then
         * clears.
         */
        private String replaceUrl;

        public PayWebView(Context context) {
            super(context);
            configureWebView(this);
        }

        @SuppressLint({"SetJavaScriptEnabled"})
        private void configureWebView(@Nullable WebView webView) {
            // Only the constructor calls this, always passing this, so the guard never skips.
            if (webView != null) {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setBuiltInZoomControls(true);
                settings.setDomStorageEnabled(true);
                settings.setDisplayZoomControls(false);
                settings.setAllowContentAccess(true);
                settings.setAllowFileAccess(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setDefaultTextEncodingName("utf-8");
                CookieManager instance = CookieManager.getInstance();
                // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= 21) {
                    instance.setAcceptThirdPartyCookies(webView, true);
                }
                settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                settings.setSupportZoom(false);
                webView.setWebChromeClient(new PayChromeClient());
                webView.setWebViewClient(new PayWebViewClient());
                webView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Tear-down order: load a blank page, detach from the parent, drop child views, then post
         * destroy to the main handler 50 ms later instead of calling it at once.
         */
        public final void destroyWebView() {
            loadUrl("about:blank");
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViewsInLayout();
            NApiHelper.getMainHandler().postDelayed(this::destroy, 50);
        }

        public void setReplaceUrl(String replaceUrl) {
            this.replaceUrl = replaceUrl;
        }

        private final class PayWebViewClient extends WebViewClient {
            /**
             * The last URL seen by shouldOverrideUrlLoading. An error finishes the activity only
             * when its failing URL equals this, so other failures are only logged.
             */
            private String currentUrl;

            private void reportError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.errorAll("GamePayActivity", errorCode, description, failingUrl);
                // A null or empty failing URL, as the request-based callback gives below API 21,
                // never finishes the activity.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    ViewFocusHelper.finishActivity(webView);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: with url A and replaceUrl B, A finishes, JavaScript sets location to B
                // and the field is cleared, so B finishing does nothing more.
                if (!TextUtils.isEmpty(replaceUrl)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("javascript:window.location.href='");
                    stringBuilder.append(replaceUrl);
                    stringBuilder.append("'");
                    loadUrl(stringBuilder.toString());
                    replaceUrl = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                reportError(webView, errorCode, description, failingUrl);
            }

            @Override
            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                String url;
                int errorCode;
                String description;
                // The request URL is read only on API 21+; below that it is null, which
                // reportError never matches.
                if (Build.VERSION.SDK_INT >= 21) {
                    url = webResourceRequest.getUrl().toString();
                } else {
                    url = null;
                }
                // Code and description come from the error object only on API 23+; below that they
                // are -1 and an empty string.
                if (Build.VERSION.SDK_INT >= 23) {
                    errorCode = webResourceError.getErrorCode();
                    description = String.valueOf(webResourceError.getDescription());
                } else {
                    errorCode = -1;
                    description = "";
                }
                reportError(webView, errorCode, description, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The decision to proceed or cancel is left entirely to WebViewSslUtils.
                WebViewSslUtils.INSTANCE.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                currentUrl = url;
                if (context == null) {
                    return false;
                }
                if (!url.startsWith("weixin://")) {
                    if (url.startsWith("alipays://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            ((Activity) context).startActivityForResult(intent, 1);
                        } catch (Exception e) {
                        }
                        return true;
                    }
                    return false;
                }
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.setData(Uri.parse(url));
                    ((Activity) context).startActivityForResult(intent2, 1);
                } catch (Exception e) {
                }
                return true;
            }
        }
    }

    /**
     * A null url falls back to the configured default in onNewIntent. A null replaceUrl means no
     * redirect.
     */
    public static void start(@NonNull Activity activity, @Nullable String url, @Nullable String replaceUrl, @Nullable PayResultCallback callback) {
        Intent intent = new Intent(activity, GamePayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("replaceUrl", replaceUrl);
        activity.startActivity(intent);
        pendingCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the one used for the app-scheme launches. Any result, whatever its
        // resultCode, fires the callback and closes the page.
        if (requestCode == 1) {
            PayResultCallback payResultCallback = this.resultCallback;
            if (payResultCallback != null) {
                payResultCallback.onFinish();
                this.resultCallback = null;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The callback is nulled here so that onDestroy, which follows the default finish, does
        // not fire it again.
        super.onBackPressed();
        PayResultCallback payResultCallback = this.resultCallback;
        if (payResultCallback != null) {
            payResultCallback.onFinish();
            this.resultCallback = null;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NApiHelper.init(getApplication());
        // Moved out of the static slot at once, so a later start cannot hand this callback to
        // another instance.
        this.resultCallback = pendingCallback;
        pendingCallback = null;
        FrameLayout frameLayout = new FrameLayout(this);
        PayWebView PayWebView = new PayWebView(this);
        this.webView = PayWebView;
        // -1 is MATCH_PARENT for both sides, so the WebView fills the layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        frameLayout.addView(PayWebView, layoutParams);
        TextView textView = new TextView(this);
        textView.setText(StopReasons.negativeButton);
        // -2 is WRAP_CONTENT and gravity 17 is CENTER, so the label sits in the middle over the
        // WebView.
        layoutParams = new FrameLayout.LayoutParams(-2, -2, 17);
        frameLayout.addView(textView, layoutParams);
        setContentView(frameLayout);
        // Routes the launch intent through onNewIntent, so a first launch and a relaunch load the
        // same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        PayWebView PayWebView = this.webView;
        if (PayWebView != null) {
            PayWebView.destroyWebView();
        }
        this.webView = null;
        // Fires the callback only if neither a result nor a back press already did.
        PayResultCallback payResultCallback = this.resultCallback;
        if (payResultCallback != null) {
            payResultCallback.onFinish();
            this.resultCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The configured default is used when the intent is null or its url extra is null or
        // empty.
        String str = ServiceLocator.getInstance().getConfig().defaultUrl;
        if (intent != null) {
            String stringExtra = intent.getStringExtra("url");
            if (this.webView != null) {
                // Set before loadUrl so the page loaded below picks it up when it finishes. A
                // missing extra clears any pending redirect.
                this.webView.setReplaceUrl(intent.getStringExtra("replaceUrl"));
            }
            if (!(stringExtra == null || TextUtils.isEmpty(stringExtra))) {
                str = stringExtra;
            }
        }
        if (this.webView != null) {
            this.webView.loadUrl(str);
        }
    }
}
