/*
 * A callback interface with a single onComplete method that takes no arguments.
 */
package com.netease.cloudgame.tv.support;

public interface LaunchCallback {
    void onComplete();
}
