package com.netease.cloudgame.tv.support;

public class ConfigTag {

    public final int flags;

    /**
     * Only flags is kept; value and text are accepted but not stored.
     */
    public ConfigTag(int flags, int value, String text) {
        this.flags = flags;
    }
}
