/*
 * Holds one Android resource ID as a public static final int, assigned in a static initializer.
 */
package com.netease.cloudgame.tv.support;

public final class ResourceIdHolder
{
    public static final int id;

    static
    {
        id = 2131296585;
    }

    public ResourceIdHolder()
    {
        super();
    }
}
