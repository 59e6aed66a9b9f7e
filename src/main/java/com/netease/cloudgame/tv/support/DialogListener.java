/*
 * Callback run on the UI thread with a push message, which may be null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public interface DialogListener {
    @UiThread
    void onResult(@Nullable PushMessage push);
}
