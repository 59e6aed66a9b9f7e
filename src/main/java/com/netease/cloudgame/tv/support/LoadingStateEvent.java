/*
 * Carries one immutable flag saying whether the cloud PC is still loading. The flag is fixed when
 * the event is built.
 */
package com.netease.cloudgame.tv.support;

/**
 * Payload of the game status event while a cloud PC starts: whether it is still loading.
 */
public class LoadingStateEvent {
    public final boolean loading;

    public LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }
}
