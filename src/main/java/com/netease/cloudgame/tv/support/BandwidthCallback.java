/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package com.netease.cloudgame.tv.support;

/**
 * The outcome of one bandwidth measurement (BandwidthTester.measure, SpeedTestFacade.createRequest): the bits per
 * second measured on url, or 0 and the error that ended it.
 */
public interface BandwidthCallback {
    void onResult(String url, long bps, Exception error);
}
