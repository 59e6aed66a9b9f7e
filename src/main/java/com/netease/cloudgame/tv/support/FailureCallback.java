/*
 * Lets a request take either callback name: implementers write onFailure, and onError forwards its
 * arguments to it unchanged.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The error callback under the name and method some requests use.
 */
public interface FailureCallback extends ErrorCallback {
    void onFailure(int code, @Nullable String msg, @Nullable JSONObject data);

    @Override
    default void onError(int code, String msg, @Nullable JSONObject data) {
        onFailure(code, msg, data);
    }
}
