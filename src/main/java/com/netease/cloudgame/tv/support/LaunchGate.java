/*
 * Receives an attached Activity and reports readiness through isReady.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;

public interface LaunchGate {
    void onActivityAttached(Activity activity);

    boolean isReady();
}
