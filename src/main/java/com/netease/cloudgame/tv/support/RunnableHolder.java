/*
 * Takes a Runnable in its constructor but keeps no reference to it; the class has no fields or
 * methods.
 */
package com.netease.cloudgame.tv.support;

public final class RunnableHolder
{
    public RunnableHolder(Runnable runnable)
    {
        super();
    }
}
