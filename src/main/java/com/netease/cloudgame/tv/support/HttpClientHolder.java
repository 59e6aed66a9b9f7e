/*
 * Gives requests one place for threading and shared settings. HttpRequestBase.submit puts a
 * request on a cached thread pool, and the worker hands its callbacks back through a Handler on
 * the main looper. Codec, headers, channel and Gson parsing are read from HttpConfig each time
 * they are asked for. URLs are built by the NetworkConfig that TaskExecutor keeps, so setConfig
 * must run before resolveUrl or formatUrl. Several static methods are second names for the same
 * action.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a background pool and hands their results to the main thread; reads the
 * shared settings of HttpConfig for each request.
 */
public final class HttpClientHolder {
    private static final HttpClientHolder instance = new HttpClientHolder();
    /**
     * A cached pool starts a new thread whenever none is idle, so a slow request never holds up
     * another one.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so a posted runnable runs on the UI thread whichever thread posts
     * it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClientHolder instance() {
        return instance;
    }

    public static HttpClientHolder getInstance() {
        return instance;
    }

    /** Hands the request settings (base URL, owner checks) to TaskExecutor, which keeps them. */
    public static void setConfig(NetworkConfig config) {
        TaskExecutor.setConfig(config);
    }

    /** A path on the configured base URL. */
    public String resolveUrl(String path) {
        return TaskExecutor.getConfig().buildUrl(path);
    }

    /** A path pattern on the configured base URL, formatted with args. */
    public String formatUrl(String pattern, Object... args) {
        return TaskExecutor.getConfig().buildFormattedUrl(pattern, args);
    }

    /** Runs a request (or any task) on the background pool. */
    public static void enqueue(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Posts to the main thread. */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Nullable
    public StringCodec cipher() {
        // Null when HttpConfig.init was given no codec; v2 bodies are then sent and read as plain
        // text.
        return HttpConfig.getInstance().getCodec();
    }

    @Nullable
    public String cookie() {
        // Returns null, so HttpRequestBase never sets a Cookie header.
        return null;
    }

    /** A copy, so a request may add its own headers. */
    public Map<String, String> defaultHeaders() {
        return new HashMap<>(HttpConfig.getInstance().getHeaders());
    }

    public String channel() {
        // Reads the shared map without copying it. A missing X-Channel gives an empty string
        // rather than null, because the value is set directly as a request header.
        String channel = HttpConfig.getInstance().getHeaders().get("X-Channel");
        return channel == null ? "" : channel;
    }

    /** Every error goes to the request's own error callback; none is handled here. */
    public boolean handleGlobalError(int code, String msg, @Nullable JSONObject data, String body, HttpRequestBase<?> request) {
        return false;
    }

    /** A String result is the body itself; other types are parsed with the configured Gson. */
    @SuppressWarnings("unchecked")
    public <T> T parseJson(String body, Type type) {
        if (type == String.class) {
            return (T) body;
        }
        return HttpConfig.getInstance().getGson().fromJson(body, type);
    }

    /** The params as the JSON object of a request body. */
    public String buildQuery(Map<String, Object> params) {
        // Gson writes the map as one JSON object, e.g. {page=2} becomes {"page":2}.
        return HttpConfig.getInstance().getGson().toJson(params);
    }
}
