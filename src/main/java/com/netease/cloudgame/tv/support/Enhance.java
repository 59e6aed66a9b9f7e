/*
 * Returns the Application from CGApp on every call, with no cache here, so it is valid only once
 * CGApp holds it.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;

/**
 * Process-wide access for the support code: the application, as CGApp holds it once
 * CloudGameApplication has set it.
 */
public final class Enhance {
    private Enhance() {
    }

    public static Application getApp() {
        return CGApp.INSTANCE.getApplication();
    }
}
