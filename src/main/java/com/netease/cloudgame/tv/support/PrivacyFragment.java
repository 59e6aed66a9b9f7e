/*
 * Shows a privacy agreement page in a WebView inside a TV fragment, and falls back to a bundled
 * asset page when the remote page fails. WebViewController holds the load state that
 * PrivacyWebViewClient and PrivacyWebChromeClient share. After the first finished page, an
 * injected script logs the number of p and span elements to the console, and the chrome client
 * passes that message back. A count of one or less, or any load or SSL error, switches to the
 * asset page. The scroll listener tracks whether the page is near its bottom, and onKey uses that
 * to block agreeing by key while the WebView has focus. Agreeing records the flag and, the first
 * time only, starts monitoring and the home fragment; cancelling asks for confirmation and then
 * exits the app.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.android.cloudgame.commonui.view.NoExceptionWebView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;

/**
 * Key events reach onKey because onCreateView registers this fragment as the root view's dispatch
 * key listener.
 */
public class PrivacyFragment extends BaseFragment implements View.OnKeyListener {

    private static final String TAG = "PrivacyFragment";

    private PrivacyBinding binding;
    WebViewController webController;
    /**
     * Written only by the scroll listener, and only when the value changes; onKey reads it to
     * decide whether the confirm key may agree.
     */
    private boolean isScrollBottom = false;
    /**
     * One instance is created in setupWebView and shared by both client classes, so the loader
     * check and the fallback see the same flags.
     */
    private static class WebViewController{
        private final WebView webView;
        /**
         * Set on the first fallback so that repeated error callbacks lead to only one asset load.
         */
        private boolean isHandleError = false;
        private boolean clearHistoryPending = false;
        /**
         * Starts true and is cleared at the first injection, so the element-count script runs at
         * most once per controller.
         */
        private boolean checkRequired = true;
        /**
         * True from injection until the next console message arrives; that message uses up the
         * check whatever its content.
         */
        private boolean checking = false;
        WebViewController(WebView webView) {
            this.webView = webView;
        }

        /**
         * webview加载本地文件
         */
        public void showFallback() {
            // Any second call returns here, including errors reported while the asset page itself
            // is loading.
            if(isHandleError) {
              return;
            }
            isHandleError = true;
            // Clears history once the asset has loaded so that going back cannot return to the failed remote page.
            clearHistoryPending = true;
            webView.loadUrl("file:///android_asset/yyx_privacy.html");
            Logger.log(TAG, "handleError in localfile:///android_asset/yyx_privacy.html");
        }


        /**
         * 页面中 p 与 span 标签的数量大于1时认为页面加载正常，否则加载本地文件
         */
        public void checkLoaderResult(String message) {
            // A message arriving before injection, or any message after the first one, is ignored
            // here.
            if (!checking) {
                return;
            } else {
                checking = false;
            }
            // Example: "PrivacyFragment_12" splits into two parts, the count is 12 and the page
            // stays; "PrivacyFragment_1" gives 1 and triggers the fallback. A message with another
            // underscore gives more than two parts and is ignored.
            if(!message.startsWith(TAG)) return;
            String sep = "_";
            String[] parts = message.split(sep);
            if(parts.length != 2) return;
            try {
                // A non-numeric tail throws NumberFormatException, which the catch below only
                // logs, so no fallback happens.
                int count = Integer.parseInt(parts[1]);
                if(count <= 1) {
                    Logger.log(TAG, "LoaderErrorChecker fail");
                    showFallback();
                } else {
                    Logger.log(TAG, "LoaderErrorChecker ok");
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

        }
        /**
         * Called on every page finish, but acts only when the asset URL finishes while
         * showFallback's flag is pending; it then resets the flag so history is cleared once.
         */
        private void clearHistoryIfFallback(String url) {
            if (clearHistoryPending && "file:///android_asset/yyx_privacy.html".equals(url)) {
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        /**
         * Called on every page finish, but injects only for the first page that finishes,
         * whichever URL it is.
         */
        public void injectLoaderCheck() {
            if (!checkRequired) {
                return;
            } else {
                checkRequired = false;
            }
            // Logs "PrivacyFragment_" followed by the p and span total, which matches the TAG
            // prefix and the "_" separator that checkLoaderResult parses.
            runScript("console.log(\"PrivacyFragment_\" + (document.getElementsByTagName(\"p\").length + document.getElementsByTagName(\"span\").length))");
            // Set after the script is queued; the resulting console message comes back through
            // PrivacyWebChromeClient.onConsoleMessage.
            checking = true;
        }

        public final void runScript(String script) {
            try {
                // Runs the script by loading a javascript: URL; any Throwable is logged rather
                // than passed to the caller.
                webView.loadUrl("javascript:" + script);
            } catch (Throwable t) {
                Logger.logThrowable(t);
            }
        }
    }

    /**
     * Logs navigation events, and sends every SSL error and both kinds of load error to the
     * controller's fallback.
     */
    private static class PrivacyWebViewClient extends WebViewClient {
        private final WebViewController controller;

        public PrivacyWebViewClient(WebViewController controller) {
            this.controller=controller;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logValues(TAG, "onPageFinished", url);
            super.onPageFinished(view, url);

            controller.clearHistoryIfFallback(url);
            controller.injectLoaderCheck();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logValues(TAG, "onPageStarted", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.logError(TAG, "onReceivedSslError:" + error);
            // The default WebViewClient handling cancels the load on an SSL error, and the asset
            // page is then shown instead.
            super.onReceivedSslError(view, handler, error);
            controller.showFallback();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logError(TAG, "onReceivedError" + errorCode +",desc:" + description + ",url:" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            controller.showFallback();
        }

        /**
         * The platform reports this overload for subresources as well as the main page, so any
         * failing resource switches to the asset page.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // getErrorCode and getDescription need API 23; on older levels the request and error
            // objects are logged as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
                Logger.logError(TAG, "onReceivedError,code:" + error.getErrorCode() + ",desc:" + error.getDescription());
            } else {
                Logger.logError(TAG, "onReceivedError," + request + error);
            }
            super.onReceivedError(view, request, error);
            controller.showFallback();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.logValues(TAG, "shouldOverrideUrlLoading", request == null ? "" : request.getUrl());
            } else {
                Logger.log(TAG, "shouldOverrideUrlLoading");
            }
            // The default result is false, so the WebView loads the URL itself; the override only
            // logs.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private static class PrivacyWebChromeClient extends WebChromeClient {
        private final WebViewController controller;

        public PrivacyWebChromeClient(WebViewController controller) {
            this.controller = controller;

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A null message is only logged; a non-null one is passed to the loader check before
            // it is logged.
            if (consoleMessage != null) {
                String message = consoleMessage.message();
                controller.checkLoaderResult(message);
                Logger.logValues(TAG, "onConsoleMessage", consoleMessage.message());
            } else {
                Logger.log(TAG, "onConsoleMessage null");
            }
            // Returning true tells the WebView that the client has handled the message.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged; it does not affect the fallback.
            Logger.logValues(TAG, "onProgressChanged", view, newProgress);
        }
    }

    /**
     * Does nothing unless the context resolves to a TvActivity that is not finishing; otherwise it
     * creates the fragment and passes it to showFragment.
     */
    public static void show(Context context, @Nullable String url) {
        Activity activity = ContextHelper.INSTANCE.getActivity(context);
        if (!(activity instanceof TvActivity)) {
            return;
        }
        if (((TvActivity) activity).isFinishing()) {
            return;
        }
        PrivacyFragment fm = PrivacyFragment.newInstance(url);
        ((TvActivity) activity).showFragment(fm);
    }

    public static PrivacyFragment newInstance(@Nullable String url) {
        PrivacyFragment fm = new PrivacyFragment();
        Bundle args = new Bundle();
        // A null or empty url leaves the "URL" key out, so onCreateView uses its default address.
        if (!TextUtils.isEmpty(url)) {
            args.putString("URL", url);
        }
        fm.setArguments(args);
        return fm;
    }

    /**
     * Returns true when the WebView uses back to step through its history. After the fallback
     * clears history there is nothing to go back to, so the caller handles back.
     */
    @Override
    public boolean handleBackPress() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(NoExceptionWebView nWebView, String url) {
        WebSettings webSettings = nWebView.getSettings();
        WebView webView = nWebView.getWebView();

        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            if (nWebView.getContext() != null) {
                webSettings.setAppCachePath(nWebView.getContext().getCacheDir().toString());
            }
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setSupportZoom(false);
        }

        if (webView != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            webView.setTag(R.id.tag_disable_edge_shake, Boolean.TRUE);
            // Keeping the controller in webController ties its lifetime to the fragment; both
            // clients receive this same instance.
            WebViewController controller = new WebViewController(webView);
            webController = controller;
            webView.setWebViewClient(new PrivacyWebViewClient(controller));
            // This anonymous subclass adds title handling to the action bar; an empty title keeps
            // the text that is already shown.
            webView.setWebChromeClient(new PrivacyWebChromeClient(controller) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (!TextUtils.isEmpty(title)) {
                        binding.actionBar.setText(title);
                    }
                }
            });
        }

        nWebView.loadUrl(url);
    }

    private void setupScrollListener() {
        // Returns early without attaching the scroll or focus listeners when there is no inner
        // WebView, so isScrollBottom stays false.
        ScrollWebView webView = binding.webView.getWebView();
        if (webView == null) {
            return;
        }

        webView.setOnScrollListener(new ScrollWebView.WebScrollListener() {
            // 距离底部的阈值
            final int REFRESH_THRESHOLD = ResourceUtils.getDimensionPixelSize2(R.dimen.d30);

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Remaining distance is scroll range minus (view height plus top offset). Example:
                // range 3000 and height 1000 with t 1960 leaves 40, which is not the bottom if the
                // threshold is 30 px; t 1980 leaves 20, which is.
                boolean isBottom = webView.computeVerticalScrollRange() - (webView.getHeight() + t) <= REFRESH_THRESHOLD;
                // Only changes are stored and logged, so a continuous scroll logs once per
                // crossing of the threshold.
                if (isBottom != isScrollBottom) {
                    isScrollBottom = isBottom;
                    Logger.log(TAG, "webView bottom reached: " + isScrollBottom);
                }
            }
        });
        // Each focus change on the WebView swaps the cancel hint through updateCancelTips.
        webView.setOnFocusChangeListener((view, hasFocus) -> updateCancelTips(view, hasFocus));
    }

    private void updateCancelTips(View view, boolean gainFocus) {
        // With focus, a back hint is chosen, in a gamepad or remote variant depending on
        // getGamePad(); without focus, the exit hint is chosen, the same one onCreateView sets at
        // the start.
        int id = gainFocus ?
                (binding.buttonBar.getGamePad() ? R.string.enhance_privacy_gamepad_back : R.string.enhance_privacy_remote_stick_back) :
                R.string.enhance_privacy_exit;
        binding.buttonBar.setCancelTips(getText(id));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PrivacyBinding.inflate(inflater, container, false);
        // The default address is used when there are no arguments or no "URL" entry.
        String url = getArguments() != null ? getArguments().getString("URL", "https://docs.example/license/privacy?from=tv"): "https://docs.example/license/privacy?from=tv";
        setupWebView(binding.webView, url);
        setupScrollListener();
        binding.getRoot().setOnDispatchKeyEventListener(this);
        binding.buttonBar.setSureTips(getText(R.string.enhance_privacy_agree));
        binding.buttonBar.setCancelTips(getText(R.string.enhance_privacy_exit));
        //绑定同意与取消按钮
        CGApp.INSTANCE.postCallback(() -> {
            // Runs later from the posted callback rather than during onCreateView; the lambda
            // returns UnitValue.INSTANCE as the callback's result.
            bindButtonListeners();
            return UnitValue.INSTANCE;
        });
        binding.actionBar.requestFocus();//切换到隐私协议页面时，焦点给ActionBar
        return binding.getRoot();
    }

    private void bindButtonListeners() {
        binding.buttonBar.setSureClickListener(this::onSureClick);
        binding.buttonBar.setCancelClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        // With an activity, the app exits only after the dialog reports confirm as true; without
        // one, it exits at once. In both cases focus is cleared from the clicked view first.
        if (getActivity() != null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder();
            builder.setListener(confirm -> {
                if (!confirm) {
                    return;
                }
                ViewFocusHelper.clearFocus(v);
                AppExitHelper.exitApp();
            }).show(getActivity().getSupportFragmentManager());
        } else {
            ViewFocusHelper.clearFocus(v);
            AppExitHelper.exitApp();
        }
    }

    private void onSureClick(View v) {
        onAgreeClick();
    }

    private void onAgreeClick() {
        // The flag is read before setPrivacyAgreed, so only the first agreement starts monitoring
        // and the home fragment; if the two lines were swapped, forceAgree would always be false.
        boolean forceAgree = !FeatureFlags.isPrivacyAgreed();
        FeatureFlags.setPrivacyAgreed();

        if (forceAgree) {
            MonitorInit.init();
            FragmentActivity activity = getActivity();
            if (activity instanceof TvActivity) {
                ((TvActivity) activity).initHomeFragment();
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logging is posted through CGApp rather than done inline; keyCode and event are captured
        // for it.
        CGApp.INSTANCE.postCallback(() -> {
            Logger.logValues(TAG, "onKey", keyCode, event);
            return UnitValue.INSTANCE;
        });

        // Only key-up acts; down and repeat events return false so normal dispatch continues.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        // BUTTON_A / KEYCODE_ENTER / KEYCODE_DPAD_CENTER
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The key is consumed without agreeing while the WebView has focus and the page is not
            // near its bottom; with focus elsewhere, such as the action bar, agreeing does not
            // depend on scrolling.
            if (!isScrollBottom && binding.webView.hasFocus()) {
                return true;
            }

            onAgreeClick();

            return true;
        }

        // BUTTON_B / KEYCODE_BACK / KEYCODE_ESCAPE
        if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Back is handled in this order: WebView history first, then moving focus from the
            // WebView to the action bar, and only then the cancel flow, so several presses may be
            // needed.
            boolean canGoBack = binding.webView.canGoBack();
            if (canGoBack) {
                binding.webView.goBack();
                return true;
            }
            if (binding.webView.hasFocus()) {
                binding.webView.clearFocus();
                binding.actionBar.requestFocus();
                return true;
            }

            // v is the view this listener is registered on, the binding root, and onCancelClick
            // clears focus from it before exiting.
            onCancelClick(v);

            return true;
        }

        return false;
    }
}
