package com.netease.cloudgame.tv.support

/**
 * A Throwable that can create a copy of itself.
 */
public interface CopyableThrowable<T> where T : Throwable, T : CopyableThrowable<T> {
    /**
     * Create a copy of this instance.
     */
    public fun createCopy(): T

}
