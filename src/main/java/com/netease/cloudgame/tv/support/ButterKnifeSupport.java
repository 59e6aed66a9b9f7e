/*
 * Calling prepare initializes this class, running the static block that reads Unbinder.EMPTY; the
 * method it forwards to is empty.
 */
package com.netease.cloudgame.tv.support;

import butterknife.Unbinder;

public final class ButterKnifeSupport {
    static {
        Unbinder unbinder = Unbinder.EMPTY;
    }

    public static void prepare() {
        prepareInternal();
    }

    public static void prepareInternal() {
    }
}
