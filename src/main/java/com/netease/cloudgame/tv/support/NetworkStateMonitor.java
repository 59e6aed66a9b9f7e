/*
 * Defines the callback that code implements to refresh its view of the network; the class only
 * hosts the interface and cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

/**
 * Network changes: a listener refreshes what it keeps about the current network.
 */
public final class NetworkStateMonitor {

    private NetworkStateMonitor() {
    }

    public interface Listener {
        void refresh();
    }
}
