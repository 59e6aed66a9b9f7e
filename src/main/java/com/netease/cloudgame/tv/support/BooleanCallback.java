/*
 * Callback interface that receives a single boolean result.
 */
package com.netease.cloudgame.tv.support;

public interface BooleanCallback {
    void onResult(boolean value);
}
