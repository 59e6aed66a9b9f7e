/*
 * A single-method hook, so a lambda can stand in for it.
 */
package com.netease.cloudgame.tv.support;

/**
 * Receives the raw body of a failed request, on the request's worker thread; returns whether it handled it.
 */
public interface CacheWriter {
    boolean write(String raw);
}
