/*
 * Supplies defaults for the HTTP layer: an empty base URL and a fixed app name. It has no auth
 * token, interceptor or headers, counts no response as valid and no owner as destroyed, and leaves
 * errors unhandled. It converts JSON with Gson.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class NetworkConfig {
    /**
     * The base URL is joined before formatting, so any % in it is read as a format specifier too;
     * with the empty default, "/g/%s" and "x" give "/g/x".
     */
    public String buildFormattedUrl(String str, Object... args) {
        return String.format(getBaseUrl() + str, args);
    }

    public String buildUrl(String str) {
        return getBaseUrl() + str;
    }

    @NonNull
    public String getBaseUrl() {
        return "";
    }

    public String getAppName() {
        return "examplestudio";
    }

    @Nullable
    public String getAuthToken() {
        return null;
    }

    @Nullable
    public PayloadCipher getInterceptor() {
        return null;
    }

    /**
     * Logs the warning on every call and yields no headers.
     */
    @Nullable
    public Map<String, String> getHeaders() {
        Logger.warn("not init, please double check 'HttpConfig' !!");
        return null;
    }

    public boolean isValidResponse(Object obj) {
        return false;
    }

    /**
     * Whether a request's owner (other than an Activity or a View, which DestroyChecker checks
     * itself) is gone; nothing is by default.
     */
    public boolean isDestroyed(Object target) {
        return false;
    }

    public boolean onRequestError(int code, String message, @Nullable JSONObject data, String detail, HttpRequestBase httpRequest2) {
        return false;
    }

    /**
     * A new Gson instance is created on each call, as in toJson2.
     */
    @Nullable
    public <T> T fromJson2(String str, Type type) {
        return new Gson().fromJson(str, type);
    }

    public String toJson2(Object obj) {
        return new Gson().toJson(obj);
    }
}
