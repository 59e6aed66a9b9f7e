/*
 * Lets a caller add, and later remove, a DisconnectListener on the push connection.
 */
package com.netease.cloudgame.tv.support;

/**
 * Where a listener of the push connection is registered.
 */
public interface PushRegistrar {
    void register(DisconnectListener listener);

    void unregister(DisconnectListener listener);
}
