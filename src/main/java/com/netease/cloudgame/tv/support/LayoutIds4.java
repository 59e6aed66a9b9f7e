/*
 * Holds four layout resource ids as constants, assigned once in the static initializer.
 */
package com.netease.cloudgame.tv.support;

public final class LayoutIds4 {

    public static final int dialogLayout;

    public static final int itemLayout;

    public static final int listLayout;

    public static final int emptyLayout;

    static {
        dialogLayout = 2131492908;
        itemLayout = 2131492909;
        listLayout = 2131492910;
        emptyLayout = 2131492911;
    }

}
