/*
 * Fans WebView callbacks out to the listener list. Notifications go to every listener, while the
 * yes-or-no checks stop at the first listener that answers true. The bridge has two halves that
 * must agree on ALERT_PREFIX and on the names in METHODS: getInjectScript builds the page-side
 * functions, and handleAlert with dispatch decodes them. The list is copy-on-write, so a listener
 * added during delivery does not disturb the loop in progress.
 */
package com.netease.android.cloudgame.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.WebViewClientListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the web view's page events to every listener added, in the order they were added. The
 * page reaches the {@link JsDelegate} methods through the script of {@link #getInjectScript()}:
 * window.NCGJsBridge.start(config) and the like raise an alert carrying
 * "NCGJsBridge:{"method":"start","data":config}", which {@link #handleAlert(String)} takes.
 */
final class JsBridgeDispatcher {
    private static final String TAG = "JsBridgeDispatcher";
    private static final String ALERT_PREFIX = "NCGJsBridge:";
    private static final String[] METHODS = {
            "setVideoRatio", "setVolume", "start", "stop", "getStats", "getStatsOld", "getDevInfo", "page"};

    private final List<WebViewClientListener> listeners = new CopyOnWriteArrayList<>();

    void addListener(WebViewClientListener listener) {
        // Null and a listener already present (by equals) are ignored, so each listener hears
        // every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The page has content to show.
     */
    void onPageReady(WebView view, String url) {
        for (WebViewClientListener l : listeners) {
            l.onPageFinished(view, url);
        }
    }

    void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebViewClientListener l : listeners) {
            l.onPageStarted(view, url, favicon);
        }
    }

    void onLoadResource(WebView view, String url) {
        for (WebViewClientListener l : listeners) {
            l.onLoadResource(view, url);
        }
    }

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (WebViewClientListener l : listeners) {
            l.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    void onReceivedTitle(WebView view, String title) {
        // No listener takes the title; it is only logged.
        Logger.debug(TAG, "title " + title);
    }

    /**
     * A URL to hand to an outside app: an APK file, or a scheme that a listener says is native.
     */
    boolean isDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is tested, so a query after .apk does not hide it. For example, the path
        // /x/App.APK with query v=2 lowercases to /x/app.apk and matches. A null path falls
        // through to the listeners.
        String path = Uri.parse(url).getPath();
        if (path != null && path.toLowerCase(Locale.US).endsWith(".apk")) {
            return true;
        }
        for (WebViewClientListener l : listeners) {
            if (l.isNativeUrl(url)) {
                return true;
            }
        }
        return false;
    }

    boolean shouldBlockUrl(String url) {
        for (WebViewClientListener l : listeners) {
            if (l.shouldBlockUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a listener takes the navigation itself, so the web view does not load it.
     */
    boolean overrideUrlLoading(WebView view, String url) {
        for (WebViewClientListener l : listeners) {
            // Either check claims the URL, and later listeners are then not asked.
            if (l.shouldOverrideUrlLoading(view, url) || l.isInterceptedUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a bridge call that the page sent as an alert; any other alert is left to the caller.
     */
    boolean handleAlert(String message) {
        if (message == null || !message.startsWith(ALERT_PREFIX)) {
            return false;
        }
        String method;
        String data;
        try {
            // The text after the prefix must be a JSON object. optString gives an empty string for
            // a missing key and the text form of a value that is not a string.
            JSONObject call = new JSONObject(message.substring(ALERT_PREFIX.length()));
            method = call.optString("method");
            data = call.optString("data");
        } catch (JSONException e) {
            Logger.error(TAG, e);
            // A malformed call still returns true: it carried the prefix, so the caller does not
            // treat it as an ordinary alert.
            return true;
        }
        for (WebViewClientListener l : listeners) {
            // Every listener gets every call. An empty or unknown method reaches only the warning
            // in dispatch, once for each listener.
            dispatch(l, method, data);
        }
        return true;
    }

    /**
     * The cases must match METHODS one for one. A name in METHODS without a case here still gets a
     * page function, but calling it only logs a warning.
     */
    private static void dispatch(JsDelegate delegate, String method, String data) {
        switch (method) {
            case "setVideoRatio":
                delegate.setVideoRatio(data);
                break;
            case "setVolume":
                delegate.setVolume(data);
                break;
            case "start":
                delegate.start(data);
                break;
            case "stop":
                delegate.stop(data);
                break;
            case "getStats":
                delegate.getStats(data);
                break;
            case "getStatsOld":
                delegate.getStatsOld(data);
                break;
            case "getDevInfo":
                delegate.getDevInfo(data);
                break;
            case "page":
                delegate.page(data);
                break;
            default:
                Logger.warn(TAG, "unknown bridge method " + method);
        }
    }

    /**
     * Gives window.NCGJsBridge one function per bridge method; the page's own members stay.
     */
    String getInjectScript() {
        // Builds a quoted JavaScript array literal, 'setVideoRatio','setVolume',... with no comma
        // before the first name.
        StringBuilder names = new StringBuilder();
        for (String m : METHODS) {
            names.append(names.length() == 0 ? "'" : ",'").append(m).append('\'');
        }
        // Each function turns its argument into a string: null or undefined becomes an empty
        // string, an object becomes JSON text, and anything else goes through String(d). For
        // example, setVolume(5) raises {"method":"setVolume","data":"5"} after the prefix. The
        // outer JSON.stringify escapes quotes inside the data, and b[m] overwrites any page
        // function with the same name.
        return "(function(){var b=window.NCGJsBridge=window.NCGJsBridge||{};"
                + "[" + names + "].forEach(function(m){b[m]=function(d){"
                + "alert('" + ALERT_PREFIX + "'+JSON.stringify({method:m,data:d==null?''"
                + ":(typeof d==='object'?JSON.stringify(d):String(d))}));};});})()";
    }
}
