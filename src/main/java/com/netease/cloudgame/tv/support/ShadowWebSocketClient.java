/*
 * A WebSocket client that forwards open, message, error and close events to one listener, tagging
 * each with the URL string it was created from. create parses the URL, sets a 30-second
 * lost-connection timeout and TCP no-delay, and starts connecting before returning. After close(),
 * listening is false and the listener is dropped, so events that arrive later are not forwarded.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public final class ShadowWebSocketClient extends WebSocketClient {

    private final String key;
    /**
     * Volatile because the library delivers events on its own connection thread, while close may
     * run on another thread.
     */
    private volatile boolean listening = true;
    @Nullable
    private Listener listener;

    public ShadowWebSocketClient(String key, URI serverUri, @NonNull Listener listener) {
        super(serverUri);
        this.listener = listener;
        this.key = key;
    }

    public static ShadowWebSocketClient create(String url, Listener listener) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // Turns the checked parse failure into an unchecked exception that carries the URL.
            throw new IllegalArgumentException("url is invalid:" + url);
        }
        ShadowWebSocketClient client = new ShadowWebSocketClient(url, uri, listener);
        client.setConnectionLostTimeout(30);
        client.setTcpNoDelay(true);
        // The connection starts without blocking; onOpen reports when it is established.
        client.connect();
        Logger.infoAll("Shadow", "create", url);
        return client;
    }

    @Override
    public void close() {
        super.close();
        listening = false;
        listener = null;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listening) {
            // Copying the field into a local lets a concurrent close clear it without the call
            // failing between the null check and the call.
            Listener listener = this.listener;
            if (listener != null) {
                listener.onClose(key, this, code, reason, remote);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (listening) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onError(key, this, e);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        if (listening) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onMessage(key, this, message);
            }
        }
    }

    @Override
    public void onOpen(ServerHandshake mg) {
        if (listening) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onOpen(key, this);
            }
        }
    }

    public interface Listener {
        void onClose(String key, ShadowWebSocketClient client, int code, String reason, boolean remote);

        void onMessage(String key, ShadowWebSocketClient client, String message);

        void onError(String key, ShadowWebSocketClient client, Exception e);

        void onOpen(String key, ShadowWebSocketClient client);
    }
}
