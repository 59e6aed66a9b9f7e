/*
 * Declares UI-thread callbacks for success or failure, each given an int code, a non-null source
 * and a nullable result, plus a MessageChannel session getter.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public interface MessageCallback {
    @UiThread
    void onSucceed(int what, @NonNull String from, @Nullable String result);

    @UiThread
    void onFail(int what, @NonNull String from, @Nullable String result);

    @UiThread
    MessageChannel getSession();
}
