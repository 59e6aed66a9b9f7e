/*
 * Takes the loaded input view, game runtime and handler and only logs them with the handler's
 * business value, so handler must not be null.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

import com.quavino.gaming.hex.GameRuntime;

/**
 * Runs when the mobile input view's session has finished loading. What the scene holds is not
 * named by any caller, so the load is only logged.
 */
public final class SceneLoader {

    public void load(View view, GameRuntime runtime, GmsiHandler handler) {
        Logger.infoAll("SceneLoader", "load", view, runtime, handler.getBusiness());
    }
}
