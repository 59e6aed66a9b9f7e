/*
 * Keeps at most one live Connection in a volatile field that start and stop swap. The socket
 * callbacks check connection == this, so late events from a replaced socket are ignored. Pending
 * command callbacks live in one PushCallbackRegistry, which is touched only under its own lock
 * because socket threads and callers reach it at the same time. register and unregister are the
 * PushRegistrar names for addListener and removeListener.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The push connection of the signed-in account: a WebSocket to the push URL of the auth request.
 * When it opens, the auth command goes first. Each message received is parsed with
 * PushMessage.from, answered to the callback of the command it replies to, and handed to every
 * listener on the main thread.
 */
public final class AnalyticsDelegate implements PushRegistrar {
    private static final String TAG = "PushImpl";

    private final Set<DisconnectListener> listeners = new CopyOnWriteArraySet<>();
    private final PushCallbackRegistry callbacks = new PushCallbackRegistry();
    @Nullable
    private volatile Connection connection;

    /**
     * Connects with the given account; a connection already open for an equal request is kept.
     */
    public void start(AuthRequest auth) {
        Connection current = connection;
        // A second start with an equal auth while the socket is connecting or open changes
        // nothing. Otherwise the old socket is stopped before a new one is made.
        if (current != null && current.auth.equals(auth) && !current.isClosing() && !current.isClosed()) {
            return;
        }
        stop();
        // With no URL the old connection has still been stopped, so none is left.
        if (TextUtils.isEmpty(auth.getUrl())) {
            Logger.warn(TAG, "no push url");
            return;
        }
        Logger.info(TAG, "connect " + auth.getUrl());
        connection = new Connection(URI.create(auth.getUrl()), auth);
        connection.connect();
    }

    public void stop() {
        Connection current = connection;
        // The field is cleared before close, so the closing socket's onClose sees connection !=
        // this and skips failAll; stop then fails the callbacks itself.
        connection = null;
        if (current != null) {
            current.close();
        }
        synchronized (callbacks) {
            callbacks.failAll();
        }
    }

    public void addListener(DisconnectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DisconnectListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void register(DisconnectListener listener) {
        addListener(listener);
    }

    @Override
    public void unregister(DisconnectListener listener) {
        removeListener(listener);
    }

    /**
     * Sends a message as is; it is dropped while the connection is not open.
     */
    public boolean track(String message) {
        Connection current = connection;
        if (current == null || !current.isOpen()) {
            Logger.warn(TAG, "not connected, dropped " + message);
            return false;
        }
        current.send(message);
        return true;
    }

    /**
     * Sends the command; the callback gets the server's answer to it, or null when it cannot be
     * sent or the connection ends first.
     */
    void send(BaseCommand cmd, @Nullable DialogListener callback) {
        synchronized (callbacks) {
            // The callback is registered before sending, so an answer that arrives on the socket
            // thread right after the send finds it.
            callbacks.register(cmd.id, callback);
        }
        // When the message is dropped, the callback is removed again and answered with null on the
        // main thread. A null callback's registration is left in place.
        if (!track(cmd.toString()) && callback != null) {
            synchronized (callbacks) {
                callbacks.unregister(cmd.id);
            }
            HttpClientHolder.runOnMain(() -> callback.onResult(null));
        }
    }

    private void onReceived(String json) {
        PushMessage message = PushMessage.from(json);
        synchronized (callbacks) {
            callbacks.dispatch(message);
        }
        // Listeners get the parsed message and the raw JSON later on the main thread, after the
        // command callback has been dispatched.
        HttpClientHolder.runOnMain(() -> {
            for (DisconnectListener listener : listeners) {
                listener.onPushMessage(message, json);
            }
        });
    }

    private final class Connection extends WebSocketClient {
        final AuthRequest auth;

        Connection(URI uri, AuthRequest auth) {
            super(uri);
            this.auth = auth;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            Logger.info(TAG, "open");
            // This send is the WebSocketClient's own method, not AnalyticsDelegate.send. The auth
            // text is the first frame every new socket sends.
            send(auth.toString());
        }

        @Override
        public void onMessage(String message) {
            if (connection == this) {
                onReceived(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Logger.info(TAG, "closed " + code + " " + reason);
            if (connection == this) {
                synchronized (callbacks) {
                    callbacks.failAll();
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            Logger.error(TAG, ex);
        }
    }
}
