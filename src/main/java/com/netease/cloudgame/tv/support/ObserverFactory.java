/*
 * Creates a lifecycle callback from a context that forwards events to the given listener.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ObserverFactory {
    @NonNull
    ServiceCallback createObserver(@NonNull Context context,
                                   @NonNull ServiceCallback.Callback listener);
}
