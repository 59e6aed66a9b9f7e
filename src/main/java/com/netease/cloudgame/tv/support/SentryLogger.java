/*
 * Logging contract keyed by Sentry level, with format arguments, optional throwables and a check
 * for whether each level is enabled.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.SentryLevel;

public interface SentryLogger {

    void log(SentryLevel level, String message, Object... args);

    boolean isEnabled(SentryLevel level);

    void logWithThrowable(SentryLevel level,
            Throwable throwable,
            String message,
            Object... args);

    void logError(SentryLevel level,
            String message,
            Throwable throwable);
}
