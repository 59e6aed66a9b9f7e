/*
 * Ties a connectivity listener to a lifecycle. onStart adds the listener to the
 * ConnectivityManager2 instance for the application context, and onStop removes it. Callbacks
 * therefore arrive only between start and stop; onDestroy does nothing, so onStop is what detaches
 * the listener.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;

final class ConnectivityObserver implements ServiceCallback {
    /**
     * The application context is kept instead of the one passed in, so the observer does not hold
     * an activity alive.
     */
    private final Context appContext;
    final ServiceCallback.Callback listener;
    ConnectivityObserver(@NonNull Context context,
             @NonNull ServiceCallback.Callback listener) {
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onStart() {
        registerListener();
    }

    @Override
    public void onStop() {
        unregisterListener();
    }

    @Override
    public void onDestroy() {
        // ignored
    }

    private void registerListener() {
        ConnectivityManager2.get(appContext).addListener(listener);
    }

    private void unregisterListener() {
        ConnectivityManager2.get(appContext).removeListener(listener);
    }
}
