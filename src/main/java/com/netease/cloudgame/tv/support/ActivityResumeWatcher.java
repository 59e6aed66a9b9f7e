/*
 * Runs a callback once, either after a watched activity has stayed resumed for a set delay or as
 * soon as that activity is destroyed. The watcher registers itself for lifecycle events of the
 * whole application and ignores events from other activities. A resume posts a delayed check on
 * the main handler, a pause cancels it, and a destroy posts it at once. The check runs the
 * callback, then stop() removes any pending post and unregisters the watcher. With a null activity
 * nothing is registered.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityResumeWatcher implements Application.ActivityLifecycleCallbacks {
    public @Nullable Activity activity;
    private @Nullable
    Runnable callback;

    private final int delayMillis;

    /**
     * Clears the callback before stopping, so a second run of this check does nothing.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.run();
            }
            callback = null;
            stop();
            Logger.info("ActivityResumeWatcher", "triggered callback");
        }
    };

    public ActivityResumeWatcher(@Nullable Runnable runnable, int delayMillis,
                                 @Nullable Activity activity) {
        this.delayMillis = delayMillis;
        this.callback = runnable;
        this.activity = activity;
        if (activity != null) {
            // Unregistering before registering keeps this instance on the application's list at
            // most once.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Safe to call repeatedly: the second call only removes posts, because the activity is already
     * null.
     */
    public void stop() {
        NApiHelper.getMainHandler().removeCallbacks(checkRunnable);
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.infoAll("ActivityResumeWatcher", "onActivityResumed:" + activity, this.activity);
        // The check is by identity. Removing before posting makes a repeated resume restart the
        // delay instead of queueing several checks.
        if (activity == this.activity) {
            NApiHelper.getMainHandler().removeCallbacks(checkRunnable);
            NApiHelper.getMainHandler().postDelayed(checkRunnable, delayMillis);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.infoAll("ActivityResumeWatcher", "onActivityPaused:" + activity, this.activity);
        if (activity == this.activity) {
            // Leaving before the delay ends cancels the check, so the callback needs delayMillis
            // of uninterrupted resumed time. A later resume starts a new wait.
            NApiHelper.getMainHandler().removeCallbacks(checkRunnable);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.infoAll("ActivityResumeWatcher", "onActivityStopped:" + activity, this.activity);

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.infoAll("ActivityResumeWatcher", "onActivityDestroyed:" + activity, this.activity);
        if (activity == this.activity) {
            NApiHelper.getMainHandler().removeCallbacks(checkRunnable);
            // Posts with no delay, so the callback still runs when the watched activity goes away
            // without ever completing the wait.
            NApiHelper.getMainHandler().post(checkRunnable);
        }
    }
}
