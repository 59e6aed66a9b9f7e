/*
 * Interface with four callbacks that take a SentrySpan and Sentry SDK objects; only processEvent
 * returns a value, of the same type it receives.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface SentryEventHandler {
    void onTransactionStarted(SentrySpan span, io.sentry.b2 transaction);

    io.sentry.b2 processEvent(io.sentry.b2 event);

    void onExceptionCaptured(SentrySpan span, io.sentry.n2 throwable);

    void onTransactionFinished(SentrySpan span, io.sentry.g transaction);
}
