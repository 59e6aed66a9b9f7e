/*
 * A FrameLayout that hosts a WebViewEx with a progress view and an error layout, and bridges a web
 * page to an RtcCallbacks media delegate. A loading/error/success state machine is driven by page
 * callbacks from the web view delegate and decides which child is visible and focused. Page
 * requests such as start, stop, getStats, setVolume and setVideoRatio are forwarded to
 * mediaDelegate. Results, device info and connection status go back into the page as
 * window.NCGJsBridge calls. Every outgoing script passes through postToWebView, which runs it on
 * the view's thread only if the web view still exists and is attached, and logs any exception.
 * setTRCDelegate must be called before media requests have any effect.
 */
package com.netease.android.cloudgame.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.DeviceInfo;
import com.netease.cloudgame.tv.support.JsonUtils;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NoOpWebViewClient;
import com.netease.cloudgame.tv.support.RtcCallbacks;
import com.netease.cloudgame.tv.support.UserInfo;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NWebView extends FrameLayout implements RtcCallbacks.ConnectionCallback {
    private static final String TAG = NWebView.class.getSimpleName();

    /**
     * Starts as LOADING and is written by setState. It is volatile because isVideoPlaying may read
     * it from another thread.
     */
    private volatile int state = NWebView.STATE_LOADING;

    /**
     * Stays null if inflation failed and becomes null after destroyWebView. Every method checks it
     * before use.
     */
    @Nullable
    private WebViewEx webView;
    @Nullable
    private View progressView;
    @Nullable
    private LinearLayout errorLayout;
    /**
     * Updated by loadUrlNow, onPageStarted and isInterceptedUrl. It is used for reloads and to
     * tell main-page errors from sub-resource errors.
     */
    private String currentUrl;

    @Nullable
    private RtcCallbacks mediaDelegate;

    public NWebView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens in the constructor, so the child views and delegate exist as soon as
        // the view is built.
        initViews(context);
    }

    @Nullable
    private UrlOverrideListener urlListener;

    /**
     * Reloads whatever URL was last recorded, which may be a redirect target rather than the URL
     * first passed to loadUrl.
     */
    private void onErrorReloadClick(View e) {
        reloadCurrentUrl();
    }

    /**
     * The progress view is shown right away, before onPageStarted switches the state to LOADING.
     */
    private void loadUrlNow(String url) {
        currentUrl = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
        }
    }

    /**
     * The load is posted, so it is dropped if the web view is null now or not attached when the
     * post runs.
     */
    public void loadUrl(String url) {
        postToWebView(() -> loadUrlNow(url));
    }

    /**
     * After this call every public method becomes a no-op, because each one checks webView for
     * null.
     */
    public void destroyWebView() {
        if (this.webView == null) {
            return;
        }

        webView.destroy();
        webView = null;
    }

    /**
     * Does nothing when no URL has been recorded yet.
     */
    private void reloadCurrentUrl() {
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        loadUrl(currentUrl);
    }

    public void setPaused(boolean paused) {
        WebViewEx webView = this.webView;
        if (webView == null) {
            return;
        }
        // The paused flag is passed straight through as the keyboard-visibility argument.
        webView.onKeyboardVisibility(paused);
    }

    public void setState(int state) {
        if (webView == null || errorLayout == null || progressView == null)
            return;

        this.state = state;
        // Only ERROR hides the web view, so it stays visible behind the progress view while
        // loading.
        progressView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        errorLayout.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        webView.setVisibility(state == STATE_ERROR ? GONE : VISIBLE);

        // Focus goes to the web view so that remote or key input reaches the page. It is released
        // when the error layout is shown.
        if (state != STATE_ERROR) {
            webView.requestFocus();
        } else {
            webView.clearFocus();
        }
    }

    public void onHidden() {
        if (webView != null) {
            webView.postMessage(JsDelegate.VISIBLE_CHANGE_NOTIFY, "false");
        }
    }

    public void onShown() {
        if (webView != null) {
            webView.postMessage(JsDelegate.VISIBLE_CHANGE_NOTIFY, "true");
        }
    }

    /**
     * Clears the web view's background and switches it to a hardware layer.
     */
    public void setTransparentBackground() {
        if (webView == null) {
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onState(String rtcType, String code) {
        // RTC connection events are sent to the page as onRTCStatusChange through the posting
        // path, never directly.
        postToWebView(() -> sendRtcStatus(rtcType, code));
    }

    @Override
    public void onError(String rtcType, String code, String message) {
        postToWebView(() -> sendRtcStatusExtended(rtcType, code, message));
    }

    /**
     * Returns false when back was consumed by navigating the page history. Returns true when the
     * caller should handle back itself, including when there is no web view.
     */
    public boolean goBackIfPossible() {
        if (webView == null) {
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void callJs(String fnName, String param) {
        if (webView != null) {
            webView.postMessage(fnName, param);
        }
    }

    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_SUCCESS = 3;

    /**
     * Inflates the layout, wires the reload button, and installs the delegate that carries both
     * page-load events and the page's bridge calls.
     */
    private void initViews(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_nwebview, this);
        } catch (InflateException e) {
            // An inflate failure whose message mentions "webview" finishes a hosting Activity and
            // shows a toast. It then returns with every child field still null.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("webview")) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                Toast.makeText(context, context.getString(R.string.webview_not_enable), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        View v = findViewById(R.id.error_reload);
        // The reload button is optional in the layout.
        if (v != null)
            v.setOnClickListener(this::onErrorReloadClick);
        progressView = findViewById(R.id.progress);
        errorLayout = findViewById(R.id.error_layout);
        webView = findViewById(R.id.webview);
        webView.setDelegate(new NoOpWebViewClient() {
            // Belongs to the current page load: reset on each page start and set only by an error
            // on the main URL.
            boolean hasError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                currentUrl = url;
                hasError = false;
                setState(STATE_LOADING);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.info("onReceivedError" + String.format(Locale.CHINA, "%s\n%s,code:[%d]", failingUrl, description, errorCode));
                // Errors for URLs other than the current one, such as sub-resources, are only
                // logged. Only a failing main URL switches to the error layout.
                if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(failingUrl)) {
                    Logger.error("onReceivedError" + description + failingUrl);
                } else {
                    hasError = true;
                    setState(STATE_ERROR);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Every resource load re-applies the state. After a main-URL error, later resource
                // loads keep ERROR instead of flipping to SUCCESS.
                setState(hasError ? NWebView.STATE_ERROR : NWebView.STATE_SUCCESS);
            }

            @Override
            public boolean isInterceptedUrl(String url) {
                // The URL is recorded before the listener is asked. A true result means the
                // listener claimed the URL.
                currentUrl = url;
                return urlListener != null && urlListener.shouldOpen(url);
            }

            @Override
            public void getDevInfo(String s) {
                // The device id and name are always sent. The token, phone, user id and user-info
                // fields are added only when logged in, and vip and free only when their flags
                // hold.
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", DeviceInfo.getDeviceId().trim());
                params.put("device", DeviceInfo.getDeviceName());

                if (ApiVersionHelper.isLoggedIn()) {
                    params.put("token", ApiVersionHelper.getToken());
                    params.put("encrypt", ApiVersionHelper.getEncrypt());
                    params.put("phone", ApiVersionHelper.getPhone());
                    params.put("user_id", ApiVersionHelper.getUserId());
                    UserInfo userInfo = ApiVersionHelper.getUserInfo();
                    if (userInfo != null) {
                        params.put("free_time_left", userInfo.freeTimeLeft);
                        params.put("debug", userInfo.debug);
                        if (userInfo.hasVip()) {
                            params.put("vip", userInfo.vip);
                        }
                        if (userInfo.hasFreeVip()) {
                            params.put("free", userInfo.free);
                        }
                    }
                }
                // The JSON is inserted unescaped inside a single-quoted JS string in
                // notifyDevInfo.
                String json = JsonUtils.toJson(params);
                postToWebView(() -> notifyDevInfo(json));
            }

            private void notifyDevInfo(String json) {
                if (webView != null) {
                    webView.runJavascript("window.NCGJsBridge.onDevInfo('" + json + "')");
                }
            }

            @Override
            public void getStats(String s) {
                if (mediaDelegate != null) {
                    // Stats results return through postStats, so the page update runs on the
                    // view's thread no matter which thread delivers them.
                    mediaDelegate.getRtcStats(this::forwardStats);
                }
            }

            private void forwardStats(String stats) {
                postStats(stats);
            }

            @Override
            public void getStatsOld(String s) {
                if (mediaDelegate != null) {
                    mediaDelegate.getStats(this::forwardStatsOld);
                }
            }

            private void forwardStatsOld(String stats) {
                postStatsOld(stats);
            }

            @Override
            public void start(String s) {
                if (mediaDelegate != null) {
                    // A start request becomes an offer to the media delegate. Its reply goes
                    // through onStartLog to the page's onStart.
                    mediaDelegate.offer(s, null, this::forwardStart);
                }
            }

            private void forwardStart(String s) {
                onStartLog(s);
            }

            @Override
            public void stop(String s) {
                if (mediaDelegate != null) {
                    mediaDelegate.stop();
                }
            }

            @Override
            public void page(String params) {
                Context context = getContext();
                // A page request needs an Activity context and JSON with a non-empty "url";
                // otherwise it is ignored.
                if (!(context instanceof Activity)) return;
                if (TextUtils.isEmpty(params)) return;
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String url = jsonObject.optString("url");
                    if (TextUtils.isEmpty(url)) return;
                    String orientation = jsonObject.optString("orientation");
                    // The "browser" orientation opens the URL in an external app in a new task and
                    // never loads it here.
                    if ("browser".equals(orientation)) {
                        try {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse(url));
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);
                        } catch (Exception e) {
                            // No browser available: copy the link so the user can open it manually
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("", url);
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(clipData);
                            }
                            Toast.makeText(context, "链接已经复制到粘贴版，请在浏览器中打开", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    // When the app check passes and the host is a GameActivity, the URL loads in
                    // this view, switching to portrait unless orientation is "land". Otherwise a
                    // new game activity is started with the URL and orientation.
                    if (AppInfoUtils.isSupported(context) && context instanceof GameActivity) {
                        if (!"land".equals(orientation)) {
                            ((GameActivity) context).applyPortraitLayout();
                        }
                        loadUrl(url);
                    } else {
                        GameActivity.startGame((Activity) context, url, orientation);
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void setVideoRatio(String ratio) {
                if (mediaDelegate != null) {
                    mediaDelegate.setVideoRatio(ratio);
                }
            }

            @Override
            public void setVolume(String v) {
                try {
                    // The value is clamped to 0–1. For example, "1.5" becomes 1 and "-2" becomes
                    // 0. Text that is not a number is ignored without changing the volume.
                    double d = Double.parseDouble(v);
                    if (d < 0) {
                        d = 0;
                    } else if (d > 1) {
                        d = 1;
                    }
                    if (mediaDelegate != null) {
                        mediaDelegate.setVolume(d);
                    }
                } catch (NumberFormatException ignore) {
                }
            }
        });
    }

    private void sendRtcStatus(String rtcType, String code) {
        if (webView != null) {
            // Two-argument form for status changes, used by onState.
            webView.runJavascript("window.NCGJsBridge.onRTCStatusChange('" + rtcType + "','" + code + "')");
        }
    }

    private void sendRtcStatusExtended(String rtcType, String code, String message) {
        if (webView != null) {
            // Three-argument form that adds the error message, used by onError.
            webView.runJavascript("window.NCGJsBridge.onRTCStatusChange('" + rtcType + "','" + code + "','" + message + "')");
        }
    }

    private void postToWebView(Runnable runnable) {
        // The null check happens here at post time, and runIfAttached checks again when the
        // runnable actually runs.
        if (webView == null) return;
        webView.post(() -> runIfAttached(runnable));
    }

    private void runIfAttached(Runnable r) {
        // Copied to a local so a concurrent destroyWebView cannot null it between the check and
        // the run.
        WebViewEx webView = this.webView;
        if (webView == null || !ViewCompat.isAttachedToWindow(webView)) {
            return;
        }
        try {
            r.run();
        } catch (Exception e) {
            // Exceptions from bridge runnables are logged and swallowed so they cannot escape to
            // the view's message loop.
            Logger.logException(TAG, e);
        }
    }

    public void setShouldOpenInNewPage(UrlOverrideListener l) {
        this.urlListener = l;
    }

    public interface UrlOverrideListener {
        boolean shouldOpen(String url);
    }

    public boolean isVideoPlaying() {
        // True only when a web view exists, the last state was SUCCESS, and the web view reports a
        // gamepad.
        return webView != null && state == STATE_SUCCESS && webView.hasGamepad();
    }

    /**
     * webrtc must be non-null. Registering this view as its connection callback is what routes
     * onState and onError to the page.
     */
    public void setTRCDelegate(RtcCallbacks webrtc) {
        mediaDelegate = webrtc;
        mediaDelegate.setConnectionCallback(this);
    }

    public final void onStartLog(String start) {
        Logger.debug(TAG, start);
        // A raw newline inside the single-quoted JS string would break the script, so newlines
        // become "kitty". For example, "a\nb" is sent as "akittyb".
        start = start.replace("\n", "kitty");
        String finalStart = start;
        postToWebView(() -> notifyStart(finalStart));
    }

    private void notifyStart(String start) {
        if (webView != null) {
            webView.runJavascript("window.NCGJsBridge.onStart('" + start + "')");
        }
    }

    /**
     * The legacy stats payload is forwarded to onStatsOld unchanged.
     */
    public final void postStatsOld(String stats) {
        postToWebView(() -> notifyStatsOld(stats));
    }

    private void notifyStatsOld(String stats) {
        if (webView != null) {
            webView.runJavascript("window.NCGJsBridge.onStatsOld('" + stats + "')");
        }
    }

    public final void postStats(String stats) {
        // The stats payload is forwarded to onStats unchanged.
        postToWebView(() -> notifyStats(stats));
    }

    private void notifyStats(String stats) {
        if (webView != null) {
            webView.runJavascript("window.NCGJsBridge.onStats('" + stats + "')");
        }
    }
}
