/*
 * RequestCallback sits between a request and its caller. Each delivery first checks the optional
 * cancel token, so a caller that cancels while the request is in flight gets neither callback. A
 * null callback simply ignores that outcome.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Callback holders of the requests that ServiceClient makes.
 */
public final class Callbacks {

    /**
     * The success and error callbacks of one call, skipped once its cancel token is cancelled.
     */
    public static final class RequestCallback<T> implements ApiCallback<T>, ErrorCallback {
        @Nullable
        private final ApiCallback<T> responseCallback;
        @Nullable
        private final ErrorCallback errorCallback;
        @Nullable
        private final Cancellable cancelToken;

        public RequestCallback(@Nullable ApiCallback<T> responseCallback, @Nullable ErrorCallback errorCallback, @Nullable Cancellable cancelToken) {
            this.responseCallback = responseCallback;
            this.errorCallback = errorCallback;
            this.cancelToken = cancelToken;
        }

        /**
         * A null token means the call is never treated as cancelled.
         */
        private boolean isCancelled() {
            return cancelToken != null && cancelToken.isCancelled();
        }

        @Override
        public void onSuccess(T data) {
            if (responseCallback != null && !isCancelled()) {
                responseCallback.onSuccess(data);
            }
        }

        @Override
        public void onError(int code, String msg, @Nullable JSONObject data) {
            if (errorCallback != null && !isCancelled()) {
                errorCallback.onError(code, msg, data);
            }
        }
    }
}
