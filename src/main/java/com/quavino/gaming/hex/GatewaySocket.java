/*
 * Wraps the WebSocket client so that its four callbacks reach one listener until the socket is
 * shut down from this side. The enabled flag is written by close(), onClose() and quit(), and
 * every callback checks it. close() also drops the listener reference.
 */
package com.quavino.gaming.hex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Forwards socket callbacks to the listener only while enabled. After close() or quit(),
 * callbacks are logged and dropped.
 */
public final class GatewaySocket extends WebSocketClient {
    public interface Listener {
        void onOpen(GatewaySocket client);

        void onMessage(GatewaySocket client, String message);

        void onClose(GatewaySocket client, int code, String reason, boolean remote);

        void onError(GatewaySocket client, Exception exception);
    }

    /**
     * volatile, so a flag cleared on one thread is seen by callbacks arriving on the socket's
     * thread.
     */
    private volatile boolean enabled = true;
    @Nullable
    private Listener listener;

    /**
     * Package-private, so only code in this package creates sockets; the listener is required to
     * be non-null.
     */
    GatewaySocket(URI uri, @NonNull Listener listener) {
        super(uri);
        this.listener = listener;
    }

    @Override
    public final void close() {
        try {
            super.close();
        } catch (Exception exception) {
            Logger.errorWithStack("wsk", exception);
        }
        enabled = false;
        listener = null;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The listener is read once into a local, so a concurrent close() nulling the field cannot
        // cause a null call between the check and the use.
        Listener current = listener;
        if (!enabled || null == current) {
            Logger.info("wsk", "disabled, skip onClose:" + code + reason + this);
        } else {
            current.onClose(this, code, reason, remote);
        }
        // Only the first close is delivered. Every callback after it is suppressed.
        enabled = false;
    }

    @Override
    public void onError(Exception ex) {
        // onError leaves enabled set, so an error followed by a close reaches the listener as both
        // calls.
        Listener current = listener;
        if (!enabled || null == current) {
            Logger.error("wsk", "disabled, skip onError:" + ex + this);
        } else {
            current.onError(this, ex);
        }
    }

    @Override
    public void onMessage(String message) {
        Listener current = listener;
        if (!enabled || null == current) {
            Logger.info("wsk", "disabled, skip message:" + message + this);
        } else {
            current.onMessage(this, message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Listener current = listener;
        if (!enabled || null == current) {
            Logger.info("wsk", "disabled, skip onOpen:" + this);
        } else {
            current.onOpen(this);
        }
    }

    /**
     * Stops delivery but leaves the connection open and keeps the listener reference.
     */
    public void quit() {
        enabled = false;
    }
}
