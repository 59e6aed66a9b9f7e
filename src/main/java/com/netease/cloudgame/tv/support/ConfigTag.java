package com.netease.cloudgame.tv.support;

public class ConfigTag {

    public final int flags;

    /** The queue code (PlayPresenter logs it). */
    public final int value;

    /**
     * The text is accepted but not stored.
     */
    public ConfigTag(int flags, int value, String text) {
        this.flags = flags;
        this.value = value;
    }
}
