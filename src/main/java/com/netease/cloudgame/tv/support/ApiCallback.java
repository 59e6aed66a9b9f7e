/*
 * Success-only listener; Callbacks.RequestCallback pairs it with ErrorCallback, which handles
 * failures.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.UiThread;

/**
 * Receives the parsed body of a successful request, on the main thread.
 */
public interface ApiCallback<T> {
    @UiThread
    void onSuccess(T data);
}
