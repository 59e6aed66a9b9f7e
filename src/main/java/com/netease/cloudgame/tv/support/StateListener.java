/*
 * Contains only a nested StateCallback with activate and deactivate hooks.
 */
package com.netease.cloudgame.tv.support;

public interface StateListener {
    interface StateCallback {
        void onActivate();
        void onDeactivate();
    }
}
