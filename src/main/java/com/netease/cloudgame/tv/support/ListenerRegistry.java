/*
 * A process-wide singleton that tracks whether the device has network connectivity and notifies
 * listeners when that state flips. The constructor keeps the application context, registers a
 * receiver for connectivity broadcasts, and seeds the connected flag from the active network. The
 * receiver updates the flag and notifies listeners only when a broadcast disagrees with the stored
 * state. If the connectivity service is unavailable, no receiver is registered and isConnected
 * stays false.
 */
package com.netease.cloudgame.tv.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static ListenerRegistry instance;

    private ConnectivityManager connectivityManager;
    private boolean connected;

    private Context context;

    private List<PageVisibilityListener> listeners;


    private ListenerRegistry(Context context) {
        listeners = new ArrayList<>();

        // Using the application context keeps the long-lived receiver from holding the caller's
        // activity.
        this.context = context.getApplicationContext();

        Object service = this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service == null) {
            return;
        }

        this.context.registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        connectivityManager = (ConnectivityManager)service;
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        connected = ni != null && ni.isConnected();
    }

    public static ListenerRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry(context);
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface PageVisibilityListener {
        void onPageVisibilityChanged(boolean isConnected);
    }

    public void addListener(PageVisibilityListener listener) {
        // Duplicates, as judged by equals, are ignored, so each listener is notified once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PageVisibilityListener listener) {
        listeners.remove(listener);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A missing extra reads as false, which means connected. Example: stored connected
                // is true and the extra is true, so !true differs from true; the flag becomes
                // false and listeners receive false.
                boolean disconnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!disconnected != connected) {
                    connected = !disconnected;
                    for (PageVisibilityListener listener : listeners) {
                        listener.onPageVisibilityChanged(!disconnected);
                    }
                }
            }
        }
    }
}
