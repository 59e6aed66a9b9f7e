/*
 * Wraps HttpRequestBase for GET requests with two ways to attach callbacks. The fluent success and
 * failure methods set them at once. The public fields are copied in by run just before the request
 * starts.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * A GET request to the given URL, parsed as T. The callbacks can also be set as fields in a
 * subclass's initializer; they are taken when the request runs.
 */
public abstract class GetRequestBase<T> extends HttpRequestBase<T> {
    @Nullable
    public ApiCallback<T> successCallback;
    @Nullable
    public ErrorCallback failureCallback;

    public GetRequestBase(String url) {
        super(url, "GET");
    }

    /** The raw body, on a worker thread. */
    public final GetRequestBase<T> success(StringCallback callback) {
        setResponseParser(callback);
        return this;
    }

    public final GetRequestBase<T> failure(ErrorCallback callback) {
        setErrorCallback(callback);
        return this;
    }

    @Override
    public void run() {
        // A null field keeps whatever a fluent call set; a set field replaces the earlier callback
        // of that kind.
        if (successCallback != null) {
            setResponseCallback(successCallback);
        }
        if (failureCallback != null) {
            setErrorCallback(failureCallback);
        }
        super.run();
    }
}
