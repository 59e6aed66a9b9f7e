/*
 * Treats the main thread as the lock holder. isLockedByThreadId compares the given id with the
 * thread of the main Looper, and the thread, current-thread and user checks pass this single
 * instance to LockHelper.
 */
package com.netease.cloudgame.tv.support;

import android.os.Looper;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class WebSocketClient implements ThreadLock {

    private static final WebSocketClient INSTANCE = new WebSocketClient();

    private WebSocketClient() {
    }

    public static WebSocketClient getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLockedByThreadId(long threadId) {
        // Looks up the main Looper's thread on every call instead of caching its id.
        return Looper.getMainLooper().getThread().getId() == threadId;
    }

    @Override
    public boolean isLockedByThread(Thread thread) {
        return LockHelper.isLockedByThread(this, thread);
    }

    @Override
    public boolean isLockedByCurrentThread() {
        return LockHelper.isLockedByCurrentThread(this);
    }

    @Override
    public boolean isLockedByUser(io.sentry.protocol.v user) {
        return LockHelper.isLockedByUser(this, user);
    }
}
