/*
 * Logs at Sentry DEBUG level that the hint's canonical class name, or "Hint" when the hint is
 * null, is not the expected type.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.SentryLevel;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class HintLogger {
  public static void logTypeMismatch(
      Class<?> expectedType, Object actualHint, SentryLogger logger) {
    logger.log(
        SentryLevel.DEBUG,
        "%s is not %s",
        actualHint != null ? actualHint.getClass().getCanonicalName() : "Hint",
        expectedType.getCanonicalName());
  }
}
