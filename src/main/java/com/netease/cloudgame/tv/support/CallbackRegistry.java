/*
 * A process-wide singleton. The first register records the current network as "type/subtype" and
 * registers one connectivity receiver. Each later connection compares its key with that record; on
 * a change it stores the new key, sets active for good and calls onComplete on every callback.
 * Nothing removes callbacks, so each further change completes them again.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network changes for the launch: the callbacks registered here complete when the device connects
 * to another network than the one it had (NetworkMonitorReceiver reports each connection).
 */
public final class CallbackRegistry {
    public static final CallbackRegistry instance = new CallbackRegistry();
    /**
     * Both names refer to the same instance.
     */
    public static final CallbackRegistry INSTANCE = instance;

    /**
     * Copy-on-write lets onNetworkConnected iterate while another thread registers, and
     * addIfAbsent ignores a callback added twice.
     */
    private final CopyOnWriteArrayList<LaunchCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean listening;
    private String networkKey;
    private volatile boolean active;

    private CallbackRegistry() {
    }

    public void register(LaunchCallback callback) {
        listen();
        callbacks.addIfAbsent(callback);
    }

    private synchronized void listen() {
        if (listening) {
            return;
        }
        listening = true;
        NetworkInfo info = getActiveNetworkInfo();
        networkKey = info != null ? info.getTypeName() + "/" + info.getSubtypeName() : null;
        NApiHelper.getAppContext().registerReceiver(new NetworkMonitorReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) NApiHelper.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** A connection is up; if it is another network, the callbacks complete. */
    public void onNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        String key = info != null ? info.getTypeName() + "/" + info.getSubtypeName() : null;
        synchronized (this) {
            // No network, or the same network again, completes nothing. The first connection after
            // starting with no network counts as a change, because networkKey is null then.
            if (key == null || key.equals(networkKey)) {
                return;
            }
            networkKey = key;
        }
        // Volatile, so isActive called on another thread sees the change.
        active = true;
        for (LaunchCallback callback : callbacks) {
            callback.onComplete();
        }
    }

    /** Whether the network has changed since the launch began listening. */
    public boolean isActive() {
        return active;
    }
}
