/*
 * Provides before-send callbacks for Sentry events and transactions that return the given object
 * unchanged, ignoring the processor and the hint.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.EventProcessor;
import io.sentry.Hint;
import io.sentry.SentryEvent;
import io.sentry.protocol.SentryTransaction;

/**
 * Default pass-through implementations of the event processor callbacks.
 */
public final class SentryBeforeSendHooks {
    public static SentryEvent beforeSendEvent(EventProcessor context, SentryEvent event, Hint hint) {
        return event;
    }

    public static SentryTransaction beforeSendTransaction(EventProcessor context, SentryTransaction event, Hint hint) {
        return event;
    }
}
