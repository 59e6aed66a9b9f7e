/*
 * Reads loosely typed switch values as booleans.
 */
package com.netease.cloudgame.tv.support;

/**
 * The launch's client feature switches, read from the game config's client_feature map.
 */
public final class ClientFeatures {

    private ClientFeatures() {
    }

    /** The bandwidth test is turned off for this launch. */
    public static boolean isDisableBandwidthTest(LaunchParams config) {
        Object value = config.clientFeature.get(FeatureKeys.disableBandwidthTest);
        // Boolean true, "true", "1" and the integer 1 count as on. An absent key gives "null", so
        // it reads false.
        return Boolean.TRUE.equals(value) || "true".equals(String.valueOf(value)) || "1".equals(String.valueOf(value));
    }
}
