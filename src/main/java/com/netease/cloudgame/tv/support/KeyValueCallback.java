/*
 * Callback receiving one key and its value, both as strings.
 */
package com.netease.cloudgame.tv.support;

public interface KeyValueCallback {
    void onKeyValue(String key, String value);
}
