/*
 * Callers receive results here; to handle errors they override onError, or only onFailure, which
 * onError forwards to.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import org.json.JSONObject;

/**
 * Receives the outcome of an API request. On error, the data may be null.
 */
public interface RequestCallback<T> {
    /**
     * called on success, run on UI thread
     */
    @UiThread
    void onSuccess(@NonNull T data);

    /**
     * called on failure, run on UI thread; implementers override this or onFailure
     */
    @UiThread
    default void onError(int code, String message, @Nullable JSONObject data) {
        // Overriding onError without calling this means onFailure never runs; overriding neither
        // drops the error silently.
        onFailure(code, message, data);
    }

    @UiThread
    default void onFailure(int code, String message, @Nullable JSONObject data) {
    }
}
