/*
 * Wraps one AnalyticsDelegate connection. init routes its incoming messages through forward to the
 * listener, connect remembers the credentials so that reconnect can restart with them, and stop or
 * destroy clears them.
 */
package com.netease.android.cloudgame.enhance.push;

import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.AnalyticsDelegate;
import com.netease.cloudgame.tv.support.AuthRequest;
import com.netease.cloudgame.tv.support.DisconnectListener;

/**
 * The push service's client on the app's push connection (AnalyticsDelegate): it connects with
 * the account it is given and hands on the text of each message. The server knows the device by
 * the account, so deviceId is not sent.
 */
class PushClientImpl implements PushClient {
    private final AnalyticsDelegate connection = new AnalyticsDelegate();
    @Nullable
    private PushClientListener listener;
    @Nullable
    private AuthRequest auth;

    /**
     * A single fixed instance, so destroy removes exactly the listener that init added. It reads
     * the listener once, so a null set between the check and the call is never dereferenced.
     */
    private final DisconnectListener forward = (message, json) -> {
        PushClientListener current = listener;
        if (current != null) {
            current.onPushMessage(json);
        }
    };

    @Override
    public void init(PushClientListener clientListener) {
        listener = clientListener;
        connection.addListener(forward);
    }

    @Override
    public void connect(String url, String uid, String token, String deviceId) {
        auth = new AuthRequest(url, uid, token);
        connection.start(auth);
    }

    @Override
    public void reconnect() {
        AuthRequest current = auth;
        // Before connect, or after stop, there are no credentials, so nothing restarts.
        if (current != null) {
            connection.stop();
            connection.start(current);
        }
    }

    @Override
    public boolean isRunning() {
        // Reports whether credentials are held, not whether the connection is actually up.
        return auth != null;
    }

    @Override
    public void send(String message) {
        connection.track(message);
    }

    @Override
    public void stop() {
        auth = null;
        connection.stop();
    }

    @Override
    public void destroy(PushClientListener clientListener) {
        stop();
        connection.removeListener(forward);
        // Only the listener this client holds is dropped, so destroying with an older listener
        // leaves a newer one in place.
        if (listener == clientListener) {
            listener = null;
        }
    }
}
