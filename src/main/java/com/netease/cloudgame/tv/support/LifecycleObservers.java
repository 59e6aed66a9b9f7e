/*
 * Provides static empty bodies for all six DefaultLifecycleObserver callbacks, from create through
 * destroy. Each takes the observer and its owner as plain arguments and does nothing with them.
 * Calling any of them has no effect.
 */
package com.netease.cloudgame.tv.support;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * No-op default implementations of the lifecycle callbacks.
 */
public final class LifecycleObservers {
    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
