/*
 * Exposes two Android resource IDs as public static final ints, assigned in a static initializer.
 */
package com.netease.cloudgame.tv.support;

public final class ThemeIds
{
    public static final int firstId;
    public static final int secondId;

    static
    {
        firstId = 2130903040;
        secondId = 2130903041;
    }
}
