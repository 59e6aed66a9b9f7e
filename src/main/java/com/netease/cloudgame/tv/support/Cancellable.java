/*
 * Polled at delivery time, as Callbacks.RequestCallback does before each callback.
 */
package com.netease.cloudgame.tv.support;

/**
 * Tells whether the owner of a pending result is gone, so the result is dropped.
 */
public interface Cancellable {
    boolean isCancelled();
}
