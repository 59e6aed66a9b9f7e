/*
 * Keeps one process-wide HttpConfig. Its fields are volatile, so a worker thread building a
 * request sees the latest values set on the main thread. init swaps in a fresh copy of the header
 * map instead of changing the old one, so a caller still holding the previous map is not affected.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * What every request shares: the default headers (user agent, token, channel ...), the codec of
 * the v2 API bodies and the Gson that parses responses. The app sets them at start and again
 * when the login changes.
 */
public final class HttpConfig {
    private static final HttpConfig instance = new HttpConfig();

    private volatile Map<String, String> headers = new HashMap<>();
    @Nullable
    private volatile StringCodec codec;
    private volatile Gson gson = new Gson();

    public static HttpConfig getInstance() {
        return instance;
    }

    public void init(@Nullable Map<String, String> headers, @Nullable StringCodec codec) {
        // A null map becomes an empty one, so getHeaders never returns null.
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        this.codec = codec;
    }

    public void setGson(@NonNull Gson gson) {
        this.gson = gson;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public StringCodec getCodec() {
        return codec;
    }

    @NonNull
    public Gson getGson() {
        return gson;
    }
}
