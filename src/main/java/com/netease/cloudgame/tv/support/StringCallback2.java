/*
 * Callback interface that receives a single String result.
 */
package com.netease.cloudgame.tv.support;

public interface StringCallback2 {
    void onResult(String value);
}
