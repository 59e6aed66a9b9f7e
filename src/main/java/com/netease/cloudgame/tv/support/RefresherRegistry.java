/*
 * Keeps one process-wide connectivity receiver alive while any listener is registered. The first
 * register creates the receiver and registers it on the application context, each broadcast calls
 * refresh on every listener, and the last unregister removes it again.
 */
package com.netease.cloudgame.tv.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that keep something about the current network: each is refreshed on every
 * connectivity broadcast while it is registered.
 */
public final class RefresherRegistry {
    /**
     * Copy-on-write, so onReceive can iterate the list while register or unregister change it from
     * another thread.
     */
    private static final CopyOnWriteArrayList<NetworkStateMonitor.Listener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;

    private RefresherRegistry() {
    }

    public static synchronized void register(NetworkStateMonitor.Listener listener) {
        // A listener that is already present is not added twice, so one unregister always removes
        // it.
        listeners.addIfAbsent(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (NetworkStateMonitor.Listener l : listeners) {
                        l.refresh();
                    }
                }
            };
            NApiHelper.getAppContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(NetworkStateMonitor.Listener listener) {
        listeners.remove(listener);
        // Only the removal that empties the list unregisters the receiver; removing an unknown
        // listener while others remain changes nothing.
        if (listeners.isEmpty() && receiver != null) {
            NApiHelper.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
