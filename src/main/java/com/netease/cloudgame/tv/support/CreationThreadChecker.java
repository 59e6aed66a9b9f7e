/*
 * Decides whether a thread counts as holding this lock: only the thread whose id was captured when
 * the class was first initialised does. The thread, current-thread and user checks pass this
 * single instance to LockHelper, and isLockedByThreadId holds the actual comparison.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class CreationThreadChecker implements ThreadLock {
    /**
     * Captured during class initialisation, so it is the id of whichever thread first touches this
     * class, which need not be the main thread.
     */
    private final static long creatorThreadId = Thread.currentThread().getId();

    private static final CreationThreadChecker INSTANCE = new CreationThreadChecker();

    private CreationThreadChecker() {
    }

    public static CreationThreadChecker getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLockedByThreadId(long threadId) {
        return creatorThreadId == threadId;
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
