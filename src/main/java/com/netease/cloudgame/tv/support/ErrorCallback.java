/*
 * The single callback for failed requests; data may be null, and the annotation marks it for the
 * main thread.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import org.json.JSONObject;

/**
 * Receives a failed request's error code, message and the "data" object of the error body (or
 * the exception for a network error), on the main thread.
 */
public interface ErrorCallback {
    @UiThread
    void onError(int code, String msg, @Nullable JSONObject data);
}
