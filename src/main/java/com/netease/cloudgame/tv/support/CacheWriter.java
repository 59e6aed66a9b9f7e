package com.netease.cloudgame.tv.support;

/**
 * Receives the raw response body of a request, on the request's worker thread.
 */
public interface CacheWriter {
    void write(String raw);
}
