/*
 * A WebView for the game portal that joins page script to native code. Script calls the NCGHandler
 * and NCGGamepad interfaces, and those calls hop to the main thread through mainHandler. Replies
 * go back by evaluating javascript: URLs against window.NCGJsBridge. WebClient and
 * WebChromeHandler pass page events to a JsBridgeDispatcher, inject its script once per page load
 * and answer only portal hosts with real content. Requests to other hosts get an empty page. The
 * gamepad adapter sees key and motion events before the WebView does, and destroy tears down the
 * adapter, the input detector and the event-bus registration.
 */
package com.netease.android.cloudgame.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.model.event.WebMsgUnknown;
import com.netease.android.cloudgame.model.event.WebMsgVipExpired;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.ChannelUtils;
import com.netease.cloudgame.tv.support.DeviceInfo2;
import com.netease.cloudgame.tv.support.EmptyMarker;
import com.netease.cloudgame.tv.support.GamepadAdapter;
import com.netease.cloudgame.tv.support.ExternalDeviceDetector;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NativeTools;
import com.netease.cloudgame.tv.support.WebViewClientListener;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class WebViewEx extends WebView {

    /**
     * Created once in initSettings and never replaced. setDelegate only adds listeners to it, so
     * every callback assumes it is non-null once the constructor has run.
     */
    private JsBridgeDispatcher delegate;
    private GamepadAdapter gamepad;
    /**
     * Shared by onProgressChanged and onPageFinished, so the inject script runs at most once for
     * each onPageStarted.
     */
    private final ProgressState progressState = new ProgressState();
    private final HashDispatcher hashState = new HashDispatcher();
    /**
     * JavascriptInterface methods are called on a WebView background thread, so every reply and
     * every UI action is posted through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExternalDeviceDetector inputHelper;
    /**
     * 页面加载完成后通知delegate, 页面尚无内容时先缓存, 待重绘时再通知
     */
    private class HashDispatcher {
        @UiThread
        private void flushPending() { // 发送缓存的通知
            // Called from every invalidate(). Without the pending flag, each redraw would notify
            // the delegate again.
            if (!pending) return;
            // Until the page has height, the notification stays queued and a later redraw retries
            // it.
            if (isPageReady()) {
                delegate.onPageReady(WebViewEx.this, pendingHash);
                pending = false;
                pendingHash = "";
            }
        }

        private boolean pending = false;
        private String pendingHash = "";

        private boolean isPageReady() {
            // A content height of 0 means nothing has been laid out yet, even though loading has
            // finished.
            return getContentHeight() > 0;
        }

        @UiThread
        private void onPageLoaded(String url) {// 当网页加载完成调用该方法
            if (isPageReady()) {// 页面已有内容
                delegate.onPageReady(WebViewEx.this, url);
                pending = false;
            } else {
                // If a second load finishes before any content appears, its url overwrites the
                // first one, so only the latest url is delivered.
                pending = true;
                pendingHash = url;
            }
        }
    }

    /**
     * 进度条加载状态
     */
    private class ProgressState {
        boolean enabled = true;
        String lastUrl = null;

        boolean shouldRefresh(WebView view, int progress) {
            // Early progress is ignored. At 25 or below view.getUrl() may still show the previous
            // page.
            if (progress <= 25) return false;
            if (!enabled) return false;
            // lastUrl stays null until the first onPageStarted, so progress events that come
            // before any start never inject.
            if (lastUrl == null) return false;
            if (view == null) return false;
            // Example: after reset("u") a progress of 40 while the view reports "u" returns true
            // and clears enabled, so a later call at 100 returns false. If a redirect changed the
            // view url, every call returns false until the urls match again.
            if (lastUrl.equals(view.getUrl())) {
                enabled = false;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Called on each page start to re-arm injection for the new url.
         */
        void reset(String nextUrl) {
            lastUrl = nextUrl;
            enabled = true;
        }
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Appends an app token to the platform's default agent. The token carries ".suffix" when an
     * app suffix exists, or nothing when it is empty, then the version and the channel.
     */
    private String getNCGUserAgentString() {// 获取用户代理字符串
        String channel = AppInfoUtils.getAppSuffix(getContext());
        String postfix = TextUtils.isEmpty(channel) ? "" : ("." + channel);
        return String.format(Locale.CHINESE, "%s ExampleCloud%s/%s NCGChannel(%s)",
                getSettings().getUserAgentString(),
                postfix,
                AppInfoUtils.getVersion(getContext()),
                ChannelUtils.getChannel());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initSettings() {
        // Must exist before the clients are installed, because their callbacks all go through it.
        delegate = new JsBridgeDispatcher();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // The app cache is placed in the context's cache directory only when a context is present.
        if (getContext() != null) {
            settings.setAppCachePath(getContext().getCacheDir().toString());
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookie control exists only from API 21, so older devices keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // getNCGUserAgentString reads the current agent and appends to it. This runs once from the
        // constructor, so the suffix is added only once.
        settings.setUserAgentString(getNCGUserAgentString());
        settings.setSupportZoom(false);// 设置不支持缩放
        Logger.print(settings.getUserAgentString());
        setWebChromeClient(new WebChromeHandler());
        setWebViewClient(new WebClient());
        gamepad = new GamepadAdapter(this);
        inputHelper = new ExternalDeviceDetector(this);
        // This registration is removed only in destroy, so the detector stays subscribed across
        // detach and reattach.
        EventBusFactory.GLOBAL.register(inputHelper);
        // Page script reaches native code only through these two names. The methods marked
        // JavascriptInterface below are the NCGHandler entry points.
        addJavascriptInterface(gamepad, "NCGGamepad");
        addJavascriptInterface(this, "NCGHandler");
    }

    private boolean isHostFinishing() {// 判断activity是否处于finishing状态
        // Non-activity contexts are never treated as finishing, so scripts still run for them.
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).isFinishing();
        }
        return false;
    }

    private void sendMessageToJs(String message, String data) {
        // Builds a call to window.NCGJsBridge.onMessage with both strings placed between single
        // quotes, then runs it in the page.
        String code = String.format("window.NCGJsBridge.onMessage('%s', '%s')",
                message,
                data);
        runJavascript(code);
    }

    private void finishHost() {// 如果是activity,将其关闭
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Right after finish(), a GameActivity host also has its orientation applied.
        if (context instanceof GameActivity) {
            ((GameActivity) context).applyOrientation();
        }
    }

    private void sendHashToJs(String hash) {
        String code = String.format("window.NCGJsBridge.onHash('%s')", hash);
        runJavascript(code);
    }

    private void requestOrientation(String value) {
        OrientationHelper.requestOrientation(this, value);
    }

    /**
     * Always runs on the main thread, because onWebMessage posts it there. The message text must
     * be a decimal code, and one that fails to parse is logged and dropped.
     */
    private void handleWebMessage(String message, String data) {
        Logger.debug("WebViewEx", String.format("onWebMessage %s %s", message, data));
        int code;
        try {
            code = Integer.parseInt(message);
        } catch (Exception e) {
            Logger.logException(e);
            return;
        }
        switch (code) {
            case 1: // 不处理
                break;
            case 2:
                // Posted again, so the orientation change runs after the current message handling
                // has returned.
                new Handler(Looper.getMainLooper()).post(() -> requestOrientation(data));// 切换当前横竖屏
                break;
            case 286: // 回调Apk包的SHA1值
                // The signature hash goes back to the page under the name "apk_sha1" through the
                // normal onMessage path.
                postMessage("apk_sha1", DeviceInfo2.getSignatureSha1(getContext()));
                break;
            case 1001:
                if (getContext() instanceof GameActivity) {
                    // Sends the GameActivity's current url together with the page data, then
                    // closes the page. Hosts that are not a GameActivity ignore this code.
                    EventBusFactory.GLOBAL.post(new WebMsgVipExpired(new String[]{((GameActivity) getContext()).getUrl(), data}));// 发送消息
                    exitGame();// finish当前页面
                }
                break;
            case 1002:
                EventBusFactory.GLOBAL.post(new EmptyMarker());
                break;
            default:
                // Any code not listed here, for example 7, is sent on the global bus as
                // WebMsgUnknown with its data.
                EventBusFactory.GLOBAL.post(new WebMsgUnknown(code, data));// 其他消息转发
        }
    }

    private void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public final void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void destroy() {
        // Teardown order: stop gamepad and input handling, drop the bus subscription, leave the
        // parent layout, and only then destroy the native WebView.
        if (gamepad != null) {
            gamepad.release();
        }
        // inputHelper is created in the constructor, so it is never null here.
        inputHelper.stop();
        EventBusFactory.GLOBAL.unregister(inputHelper);
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
        removeAllViewsInLayout();
        super.destroy();
    }

    /**
     * 分发控制器的输入事件,如果GamePad没处理,则交给父类处理
     * @param event The generic motion event object.
     *
     * @return {@code true} if the event was handled, {@code false} otherwise.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The gamepad adapter gets first refusal on every motion event.
        if (gamepad != null) {
            if (gamepad.onMotionEvent(event)) {
                return true;
            }
        }
        // While the gamepad is blocked, gamepad motion is swallowed by returning false without
        // reaching the WebView. Other devices always fall through to super.
        if (ExternalDeviceDetector.isGamepad(event.getDevice())) {
            if (gamepad != null && gamepad.isBlocked()) {
                return false;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * 分发键盘输入事件,如果GamePad没处理,则交给父类处理
     * @param event The key event object.
     *
     * @return {@code true} if the event was handled, {@code false} otherwise.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events follow the same rule: the adapter consumes first, and anything it declines
        // goes to the WebView.
        if (gamepad != null && gamepad.onKeyEvent(event)) {// 已经处理了
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @JavascriptInterface
    public void exitGame() { // 关闭网页
        // Callable from page script on a background thread. The actual finish is posted to the
        // main thread.
        Logger.info("WebViewEx", "exiting game");
        postToMain(this::finishHost);
    }

    @JavascriptInterface
    public void hash(String px) { // 计算hash值并回调给网页
        // The hash is computed on the calling script thread. Only the callback into the page is
        // moved to the main thread.
        String uiValue = NativeTools.hash(getContext(), px);
        postToMain(() -> sendHashToJs(uiValue));
    }

    /**
     * Calls this WebView's {@code View#invalidate} method.
     */
    @Override
    public void invalidate() {// 标记View为失效View,更新该View
        super.invalidate();
        // A redraw is the signal that content may now have height, so any page-ready notification
        // still waiting is retried here.
        hashState.flushPending();
    }

    public void postMessage(String message, String data) {
        // Safe to call from any thread, because the script is always run from the main looper.
        postToMain(() -> sendMessageToJs(message, data));
    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
    }

    public boolean hasGamepad() {// 判断当前是否含有游戏手柄
        // False both before the adapter exists and while it reports itself not ready.
        return gamepad != null && gamepad.isReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only stops detection here. The bus registration stays in place until destroy.
        inputHelper.stop();
        super.onDetachedFromWindow();
    }

    @JavascriptInterface
    public void onWebMessage(String message, String data) {
        // The message string is parsed later in handleWebMessage, and a non-numeric value is
        // dropped there.
        postToMain(() -> handleWebMessage(message, data));
    }

    public final void setDelegate(WebViewClientListener l) {
        // Listeners accumulate, so calling this twice registers two listeners rather than
        // replacing the first.
        delegate.addListener(l);
    }

    public final void onKeyboardVisibility(boolean visibility) { // 键盘显示状态变化
        Logger.debug("WebViewEx", "onKeyboardVisibility " + visibility);
        if (gamepad != null) {
            // While the soft keyboard is visible the gamepad is blocked, so
            // dispatchGenericMotionEvent stops passing gamepad motion to the page.
            gamepad.setBlockEvent(visibility);
        }
    }

    public final void runJavascript(String code) {
        // Scripts are dropped once the host activity is finishing, so no code runs against a page
        // that is being torn down.
        if (isHostFinishing()) {// host是否处于finishing状态
            return;
        }
        try {
            // A javascript: URL runs the code in the current page. Any throwable from loadUrl is
            // logged instead of crashing the caller.
            loadUrl("javascript:" + code);
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    private final class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.print(consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber());
            // Returning true marks the message as handled after it has been logged.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The delegate can claim an alert and confirm it. Otherwise the text is shown as a
            // long toast and the alert is cancelled, and returning true always suppresses the
            // platform dialog.
            if (delegate.handleAlert(message)) {
                result.confirm();
            } else {
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
                result.cancel();
            }
            return true;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(final PermissionRequest request) {
            // 在UI线程处理网页的权限请求, 仅授予本站页面
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(() -> grantPermission(request));
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void grantPermission(final PermissionRequest request) {
            Uri origin = request.getOrigin();
            String host = origin == null ? null : origin.getHost();
            // Grants every requested resource to portal origins. A missing origin or host gives
            // null here and leads to a deny.
            if (isPortalHost(host)) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        private boolean isPortalHost(String host) {
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            // A match is either one of the two domains exactly or a subdomain of one. A host that
            // only shares the ending text without the separating dot does not match.
            return host.equals("gameportal.example") || host.endsWith(".gameportal.example")
                    || host.equals("cloudgame.example") || host.endsWith(".cloudgame.example");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {// 网页加载进度改变时回调
            if (view == null) return;
            // Injection can happen mid-load, as soon as progress passes 25 on the same url the
            // load started with.
            if (progressState.shouldRefresh(view, newProgress)) {
                runJavascript(delegate.getInjectScript());
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {// 网页标题改变
            delegate.onReceivedTitle(view, title);
        }
    }

    private final class WebClient extends WebViewClient {
        @NonNull
        private String extractHost(String url) {// 依据网页提取Host主机名
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int destIndexHostStart = url.indexOf("://") + 3;
            if (destIndexHostStart < 0) {
                return "";
            }
            String host;
            int idxPathStart = url.indexOf("/", destIndexHostStart);
            int idxPortStart = url.indexOf(":", destIndexHostStart);
            int idxGetStart = url.indexOf("?", destIndexHostStart);
            if (idxPathStart < 0) {
                return "";
            }
            // present host:port case
            if (idxPortStart > 0) {
                int actualPathStart = Math.min(idxPathStart, idxPortStart);
                // A colon inside the path can come after the slash, and taking the minimum keeps
                // it out of the host.
                host = url.substring(destIndexHostStart, idxGetStart > 0 ? Math.min(actualPathStart, idxGetStart) : actualPathStart);
            } else {
                host = url.substring(destIndexHostStart, idxGetStart > 0 ? Math.min(idxPathStart, idxGetStart) : idxPathStart);
            }
            return host;
        }

        private WebResourceResponse fetchResource(String url) {// 获取资源
            try {
                URL gotoUrl = new URL(url);
                URLConnection connection = gotoUrl.openConnection();
                // The rewritten url is fetched directly. Its content type and its "encoding"
                // header become the response's mime type and charset.
                return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
            } catch (Exception e) {
                Logger.error("WebViewEx", e, "url:" + url);
            }
            // Null tells the WebView to load the original request itself, so a failed fetch falls
            // back to normal loading.
            return null;
        }

        private void openExternalUrl(String url) { // 用外部应用打开链接
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // The url must be non-empty and the activity must not be finishing. If no app can
                // handle the url, the stack trace is printed and the link is not opened.
                if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing()) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {// 网页表单再次提交回调
            // Form data is always sent again without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) { // 页面加载完毕,回调页面加载完毕函数
            super.onPageFinished(view, url);
            hashState.onPageLoaded(url);
            // A second chance at injection when progress never passed 25 on the matching url.
            // shouldRefresh still allows only one injection per load.
            if (progressState.shouldRefresh(view, 100)) {// 页面地址与开始加载时一致时注入脚本
                runJavascript(delegate.getInjectScript());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {// 网页开始加载时回调
            super.onPageStarted(view, url, favicon);
            // A new page releases the gamepad and stops device detection, so no state carries over
            // from the previous page.
            if (gamepad != null) {// 开始加载新网页时释放手柄
                gamepad.release();
            }
            // 重置状态
            inputHelper.stop();
            progressState.reset(url);
            // A download url stops the load in the WebView and is handed to another app instead.
            // The delegate is not told that this page started.
            if (delegate.isDownloadUrl(url)) {// 如果当前是下载Url
                view.stopLoading();// 停止加载
                openExternalUrl(url);// 交给外部应用打开
            } else {// 不是下载url,通知delegate
                delegate.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            delegate.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {// 收到SSL错误
            // Any certificate error cancels the load, and there is no path that proceeds.
            handler.cancel();
        }

        @Nullable
        @Override // 每次请求响应都执行这里
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload is used on API 21 and above. Portal hosts load normally unless
            // useOriginHost is set, in which case two specific resource hosts are fetched under
            // other names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.getUrl() != null && request.getUrl().getHost() != null) {
                    String requestHost = request.getUrl().getHost();// 返回请求的Host名字
                    if (requestHost.equals("gameportal.example") || requestHost.endsWith(".gameportal.example")
                            || requestHost.equals("cloudgame.example") || requestHost.endsWith(".cloudgame.example")) {
                        if (DeviceUtils.useOriginHost()) {
                            String requestUrl = request.getUrl().toString();
                            if (requestHost.equals("ps.res.cloudgame.example")) {
                                return fetchResource(requestUrl.replace("ps.res.cloudgame.example", "orig-ps.res.cloudgame.example"));
                            } else if (requestHost.equals("g.fp.ps.cloudgame.example")) {
                                return fetchResource(requestUrl.replace("g.fp.ps.cloudgame.example", "fp.ps.cloudgame.example"));
                            }
                        }
                    } else {// 如果是其他网址,就返回空内容
                        Logger.info("WebViewEx", "interceptRequest:" + request.getUrl().toString());
                        // Any non-portal host gets an empty text/html body, so its content never
                        // reaches the page.
                        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { // 是否重写Url加载
            Context context = view.getContext();
            if (context == null) {// 取消重写
                return false;
            }
            // Payment-app schemes are opened through ACTION_VIEW. If that fails, an install prompt
            // is shown, and true is returned either way so the WebView never tries to load the
            // scheme itself.
            if (url.startsWith("weixin://wap/pay?")) {// 支持微信支付
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(e);
                    Toast.makeText(context, context.getString(R.string.please_install_wechat), Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (url.startsWith("alipays://platformapi/startApp?")) {// 支持支付宝支付
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(e);
                    Toast.makeText(context, context.getString(R.string.please_install_alipay), Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // Checks run in this order: download, block list, delegate override, then the default
            // handling.
            if (delegate.isDownloadUrl(url)) {// 如果是下载链接
                openExternalUrl(url);// 交给外部应用打开
                return true;
            }
            if (delegate.shouldBlockUrl(url)) {
                return true;
            }
            if (delegate.overrideUrlLoading(view, url)) {// 如果delegate已经处理了
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);// 交给父类处理
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {// 收到错误
            super.onReceivedError(view, request, error);
            String url = null;
            // Older platforms cannot read these values, so the delegate receives -1 and an empty
            // description, and a null url below API 21.
            int errorCode = -1;
            String description = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                errorCode = error.getErrorCode();
                description = String.valueOf(error.getDescription());
            }
            delegate.onReceivedError(view, errorCode, description, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) { // 应该拦截请求
            // This url-string overload applies the same host rules as the request-based one and
            // uses extractHost to read the host.
            String destHost = extractHost(url);// 提取Host名字
            if (!destHost.equals("gameportal.example") && !destHost.endsWith(".gameportal.example")
                    && !destHost.equals("cloudgame.example") && !destHost.endsWith(".cloudgame.example")) { // 其他网址的请求返回空内容
                Logger.info("WebViewEx", "interceptRequest:" + url);
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));
            } else if (DeviceUtils.useOriginHost()) {
                if (destHost.equals("ps.res.cloudgame.example")) {
                    return fetchResource(url.replace("ps.res.cloudgame.example", "orig-ps.res.cloudgame.example"));
                } else if (destHost.equals("g.fp.ps.cloudgame.example")) {
                    return fetchResource(url.replace("g.fp.ps.cloudgame.example", "fp.ps.cloudgame.example"));
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }
}
