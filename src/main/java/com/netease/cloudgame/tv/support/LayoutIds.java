package com.netease.cloudgame.tv.support;

public final class LayoutIds {
    /**
     * Generated resource id; must match the id in the current build's R class.
     */
    public static final int layoutId = 2131296616;
}
