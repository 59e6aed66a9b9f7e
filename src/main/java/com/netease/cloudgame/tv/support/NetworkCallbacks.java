/*
 * Adapts a plain no-argument callback to the WebRTC NetworkMonitor's observer interface. Each
 * callback is wrapped in a CallbackObserver, whose a(...) ignores the connection type and calls
 * onNetworkChanged. register only hands the wrapper to the monitor; registerAndNotify also makes
 * one immediate call.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.webrtcncg.NetworkChangeDetector;
import org.webrtcncg.NetworkMonitor;

public class NetworkCallbacks {

    public interface NetworkCallback {
        void onNetworkChanged();
    }

    public static void registerAndNotify(@NonNull NetworkCallback callback) {
        CallbackObserver tObserver = new CallbackObserver(callback);
        NetworkMonitor.getInstance().j(tObserver);
        NetworkMonitor.getInstance().d(tObserver);
        // Fires once at once on the caller's thread, so the caller acts on the current network
        // without waiting for a change.
        callback.onNetworkChanged();
    }

    public static void register(@NonNull NetworkCallback callback) {
        NetworkMonitor.getInstance().j(new CallbackObserver(callback));
    }

    public static class CallbackObserver implements NetworkMonitor.NetworkObserver {
        private final NetworkCallback callback;

        @Override
        public void a(NetworkChangeDetector.ConnectionType connectionType) {
            this.callback.onNetworkChanged();
        }

        @Override
        public boolean equals(Object other) {
            // Equality and hash come from the wrapped callback, so a fresh wrapper of the same
            // callback equals one already given to the monitor.
            return other instanceof CallbackObserver ? this.callback.equals(((CallbackObserver) other).callback) : false;
        }

        @Override
        public int hashCode() {
            return this.callback.hashCode();
        }

        private CallbackObserver(@NonNull NetworkCallback callback) {
            this.callback = callback;
        }
    }
}
