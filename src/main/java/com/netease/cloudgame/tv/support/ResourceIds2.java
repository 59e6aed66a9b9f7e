/*
 * Holds one fixed integer resource id, set once at class load.
 */
package com.netease.cloudgame.tv.support;

public final class ResourceIds2 {
    public static final int resourceId;

    static {
        resourceId = 2131624324
        ;
    }
}
