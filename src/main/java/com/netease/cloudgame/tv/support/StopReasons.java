package com.netease.cloudgame.tv.support;

/**
 * Literal ids, one per dialog button. They must stay distinct.
 */
public final class StopReasons {
    public static final int positiveButton = 2131624127;
    public static final int negativeButton = 2131624128;
    public static final int neutralButton = 2131624129;
    public static final int closeButton = 2131624132;
}
