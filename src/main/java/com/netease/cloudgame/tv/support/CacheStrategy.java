/*
 * DATA caches the fetched source, RESOURCE the decoded image, ALL both and NONE neither.
 */
package com.netease.cloudgame.tv.support;

/**
 * Disk caching of an image request, one value for each of Glide's disk cache strategies.
 */
public enum CacheStrategy {
    RESOURCE,
    DATA,
    AUTOMATIC,
    NONE,
    ALL
}
