/*
 * Holds the tap settings that Gson reads from a threshold object.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The remote's tap timing in a PathThresholdConfig ("threshold"): how many quick presses of a key
 * count as one gesture at most, and how long (ms) after a release the next press still joins it.
 */
public final class TimeThreshold extends BaseDataModel {
    /**
     * The values 3 and 300 stay when the JSON lacks a key, because Gson builds the object through
     * its implicit no-argument constructor.
     */
    @SerializedName("maxTap")
    private int maxTap = 3;

    @SerializedName("tapDelay")
    private long tapDelay = 300L;

    public final int getMaxTap() {
        return maxTap;
    }

    public final long getTapDelay() {
        return tapDelay;
    }
}
