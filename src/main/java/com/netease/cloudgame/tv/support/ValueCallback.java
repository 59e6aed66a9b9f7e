/*
 * A generic single-method callback that receives one value of type T.
 */
package com.netease.cloudgame.tv.support;

/**
 * Receives one value.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
