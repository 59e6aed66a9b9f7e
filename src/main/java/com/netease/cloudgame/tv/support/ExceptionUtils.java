/*
 * Finds the deepest cause: A caused by B caused by C yields C, and a throwable without a cause
 * yields itself.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ExceptionUtils {

  public static Throwable getRootCause(Throwable throwable) {
    io.sentry.util.Objects.requireNonNull(throwable, "throwable cannot be null");
    // Stops when a throwable lists itself as its cause.
    while (throwable.getCause() != null && throwable.getCause() != throwable) {
      throwable = throwable.getCause();
    }
    return throwable;
  }
}
