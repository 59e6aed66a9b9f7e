/*
 * The contract the push service drives its server connection through: init registers the listener,
 * connect and reconnect open the connection, stop closes it, and destroy also drops that listener.
 */
package com.netease.android.cloudgame.enhance.push;

/**
 * The push service's connection to the push server.
 */
public interface PushClient {
    interface PushClientListener {
        void onPushMessage(String message);
    }

    void init(PushClientListener listener);

    void connect(String url, String uid, String token, String deviceId);

    void reconnect();

    boolean isRunning();

    void send(String message);

    void stop();

    void destroy(PushClientListener listener);
}
