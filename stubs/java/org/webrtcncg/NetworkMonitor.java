// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Watches the device's connectivity and tells its observers the connection type when it changes. */
public class NetworkMonitor {

    public interface NetworkObserver {
        void onConnectionTypeChanged(NetworkChangeDetector.ConnectionType connectionType);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<NetworkObserver> observers = new ArrayList<>();
    private Context context;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A second call is ignored and there is no way to stop, where WebRTC counts start and stop
     * calls.
     */
    public synchronized void startMonitoring(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // Observers hear every connectivity broadcast, even when the type has not changed, where
        // WebRTC reports only a change of type.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkChangeDetector.ConnectionType type = currentType();
                for (NetworkObserver observer : snapshot()) {
                    observer.onConnectionTypeChanged(type);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void addObserver(NetworkObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(NetworkObserver observer) {
        observers.remove(observer);
    }

    private synchronized List<NetworkObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    private NetworkChangeDetector.ConnectionType currentType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkChangeDetector.ConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkChangeDetector.ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkChangeDetector.ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are not split by subtype, where WebRTC reports them as 2G, 3G,
                // 4G or 5G.
                return NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
            default:
                return NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN;
        }
    }
}
