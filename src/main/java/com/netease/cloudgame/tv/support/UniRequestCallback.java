/*
 * A callback that takes a single string payload from one request.
 */
package com.netease.cloudgame.tv.support;

/**
 * Receives the payload (p1) of a business message "sendUniReq".
 */
public interface UniRequestCallback {
    void onResult(String payload);
}
