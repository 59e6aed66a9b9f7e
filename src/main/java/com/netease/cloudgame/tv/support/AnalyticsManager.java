/*
 * Keeps one shared instance that owns a lazily built delegate, a game-playing manager, a log
 * uploader, a logout-on-cancel listener and a set of disconnect listeners. start builds the
 * delegate if needed, starts it with a new AuthRequest, registers it with gamePlaying and attaches
 * the listeners. stop detaches them in the same order and drops the delegate, so the next start
 * builds a fresh one. track and send reach the delegate only between start and stop, and only
 * while the config's analyticsEnabled flag is set; otherwise they do nothing. Listeners given to
 * addListener are stored here, so every later start attaches them again.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

/**
 * Manager of the push connection. Delegate will be lazy loaded.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    /**
     * Null until start runs initDelegate. stop sets it back to null, but only when
     * analyticsEnabled is set.
     */
    private @Nullable AnalyticsDelegate delegate;

    private @NonNull final GamePlayingManager gamePlaying;

    private @NonNull final LogUploader logUploader;

    private final LogoutOnCancelListener logoutOnCancel;

    /**
     * Caller-supplied listeners are stored here so that each new delegate gets them all. Access is
     * guarded by synchronized(this), and a HashSet ignores a listener added twice.
     */
    private final HashSet<DisconnectListener> listeners;

    public AnalyticsManager() {
        gamePlaying = new GamePlayingManager();
        logUploader = new LogUploader();
        logoutOnCancel = new LogoutOnCancelListener();
        listeners = new HashSet<>();
    }

    /**
     * The check outside the lock skips locking once a delegate exists. The check repeated under
     * the lock stops two threads that both saw null from each building a delegate.
     */
    private void initDelegate() {
        if (delegate != null) {
            return;
        }
        synchronized (this) {
            if (delegate != null) {
                return;
            }
            delegate = new AnalyticsDelegate();
        }
    }

    /**
     * The fast path returns without locking. The second null check under the class lock keeps
     * racing first callers from creating two instances.
     */
    public static AnalyticsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AnalyticsManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AnalyticsManager();
            return instance;
        }
    }

    public static GamePlayingManager getGamePlaying() {
        return getInstance().gamePlaying;
    }

    public static void trackStatic(String name) {
        getInstance().track(name);
    }

    /**
     * When analyticsEnabled is off, this returns before the delegate is cleared, so an existing
     * delegate is left in place. The logUploader removal depends on logUploadEnabled as it reads
     * now.
     */
    public void stop() {
        if (!ServiceLocator.getInstance().getConfig().analyticsEnabled) {
            return;
        }
        if (delegate != null) {
            gamePlaying.unregister(delegate);
            if (ServiceLocator.getInstance().getConfig().logUploadEnabled) {
                delegate.removeListener(logUploader);
            }
            delegate.removeListener(logoutOnCancel);
            synchronized (this) {
                for (DisconnectListener listener : listeners) {
                    delegate.removeListener(listener);
                }
            }
            delegate.stop();
        }
        // The delegate is dropped so that the next start goes through initDelegate and builds a
        // new one.
        delegate = null;
    }

    /**
     * The delegate is started before it is registered with gamePlaying and given listeners. The
     * log uploader is attached only while logUploadEnabled is set.
     */
    public void start() {
        if (!ServiceLocator.getInstance().getConfig().analyticsEnabled) {
            return;
        }
        initDelegate();
        if (delegate != null) {
            delegate.start(new AuthRequest());
            gamePlaying.register(delegate);
            if (ServiceLocator.getInstance().getConfig().logUploadEnabled) {
                delegate.addListener(logUploader);
            }
            delegate.addListener(logoutOnCancel);
            synchronized (this) {
                for (DisconnectListener listener : listeners) {
                    delegate.addListener(listener);
                }
            }
        }
    }

    /**
     * The listener is remembered for future starts and is also attached at once when a delegate is
     * already live. Both steps happen under the same lock that start and stop use.
     */
    public void addListener(DisconnectListener listener) {
        synchronized (this) {
            listeners.add(listener);
            if (delegate != null) {
                delegate.addListener(listener);
            }
        }
    }

    /**
     * The name is dropped silently when analytics is disabled or when start has not yet built a
     * delegate.
     */
    public void track(String name) {
        if (!ServiceLocator.getInstance().getConfig().analyticsEnabled) {
            return;
        }
        if (delegate != null) {
            delegate.track(name);
        }
    }

    public void send(BaseCommand cmd, DialogListener callback) {
        if (!ServiceLocator.getInstance().getConfig().analyticsEnabled) {
            return;
        }
        if (delegate != null) {
            delegate.send(cmd, callback);
        }
    }

    /**
     * The listener is removed from the stored set, so later starts skip it, and it is also
     * detached from the current delegate.
     */
    public void removeListener(DisconnectListener listener) {
        synchronized (this) {
            listeners.remove(listener);
            if (delegate != null) {
                delegate.removeListener(listener);
            }
        }
    }
}
