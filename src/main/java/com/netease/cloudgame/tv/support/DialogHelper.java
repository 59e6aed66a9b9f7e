package com.netease.cloudgame.tv.support;

/**
 * Static forwards to the AnalyticsManager singleton (the push connection): connect, disconnect,
 * send, listeners. It holds no state of its own.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static final void disconnect() {
        AnalyticsManager.getInstance().stop();
    }

    public static final void connect() {
        AnalyticsManager.getInstance().start();
    }

    public static final void addListener(DisconnectListener callback) {
        AnalyticsManager.getInstance().addListener(callback);
    }

    public static final void send(String data) {
        AnalyticsManager.getInstance().track(data);
    }

    public static final void sendRequest(BaseCommand request, DialogListener listener) {
        AnalyticsManager.getInstance().send(request, listener);
    }

    public static final void removeListener(DisconnectListener callback) {
        AnalyticsManager.getInstance().removeListener(callback);
    }
}
