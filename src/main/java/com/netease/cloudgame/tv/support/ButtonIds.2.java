package com.netease.cloudgame.tv.support;

/**
 * Holds a fixed resource id as a constant.
 */
public final class ButtonIds {
    public static final int buttonId;

    static {
        buttonId = 2131296993;
    }
}
