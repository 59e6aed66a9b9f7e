/*
 * Implements SentryHooks with no effect: processEvent hands back the same event it receives, and
 * the transaction, event and span callbacks do nothing.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class EmptySentryHooks implements SentryHooks {
    @Override
    public io.sentry.b2 processEvent(io.sentry.b2 event) {
        return event;
    }

    @Override
    public void onTransaction(HubHandle hub, io.sentry.n2 transaction) {

    }

    @Override
    public void onEvent(HubHandle hub, io.sentry.b2 event) {

    }

    @Override
    public void onSpan(HubHandle hub, io.sentry.g span) {

    }
}
