/*
 * Checks whether a ThreadLock is held, by the current thread, by the thread a Sentry record
 * describes, or by a given Thread, matched by object or by id.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.protocol.SentryThread;

public final class LockHelper {

  public static boolean isLockedByCurrentThread(final ThreadLock threadLock) {
    return threadLock.isLockedBy(Thread.currentThread());
  }

  public static boolean isLockedByUser(final ThreadLock threadLock, final SentryThread user) {
    final Long id = user.getId();
    // A Sentry thread with no id gives false without asking the lock.
    return id != null && threadLock.isLockedById(id);
  }

  public static boolean isLockedByThread(final ThreadLock threadLock, final Thread thread) {
    return threadLock.isLockedById(thread.getId());
  }
}
