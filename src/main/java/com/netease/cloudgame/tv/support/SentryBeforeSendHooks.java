package com.netease.cloudgame.tv.support;

import io.sentry.p2;

/**
 * Default pass-through implementations of the event processor callbacks.
 */
public final class SentryBeforeSendHooks {
    /**
     * Returns the event unchanged, so nothing is dropped or altered here. Context and hint are
     * ignored.
     */
    public static p2 beforeSendEvent(SentryEventProcessor context, p2 event, io.sentry.r hint) {
        return event;
    }

    /**
     * The transaction passes through unchanged.
     */
    public static io.sentry.protocol.w beforeSendTransaction(SentryEventProcessor context, io.sentry.protocol.w event, io.sentry.r hint) {
        return event;
    }
}
