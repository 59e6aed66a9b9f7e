/*
 * Chooses a context that lives as long as the app for toasts.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

/**
 * The context a toast is built on: the application's, so a toast shown as an activity closes
 * does not hold on to it.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context resolve(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context, so the result is
        // never null for a non-null argument.
        return app != null ? app : context;
    }
}
