// Stand-in for the business SDK (the payment/business message channel of a mobile cloud game),
// which no registry serves: the members BusinessHandler calls, one channel, its messages unencoded.
package com.netease.cloudgame.tv.support;

public final class BusinessSdk {
    private static final BusinessSdk INSTANCE = new BusinessSdk();
    private static KeyValueCallback logger;

    private final MessageTransport channel = new MessageTransport();

    public static BusinessSdk getInstance() {
        return INSTANCE;
    }

    public static void setLogger(KeyValueCallback callback) {
        logger = callback;
    }

    static void log(String message) {
        KeyValueCallback callback = logger;
        if (callback != null) {
            callback.onKeyValue("BusinessSdk", message);
        }
    }

    public MessageTransport getChannel() {
        return channel;
    }
}
