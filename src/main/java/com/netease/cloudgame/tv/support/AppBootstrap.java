/*
 * Constructing an AppBootstrap creates one EmptyMarker2 and discards it.
 */
package com.netease.cloudgame.tv.support;

public class AppBootstrap {
    public AppBootstrap() {
        new EmptyMarker2();
    }
}
