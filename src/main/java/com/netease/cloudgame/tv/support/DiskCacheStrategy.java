/*
 * Five shared cache policies, each answering four questions: whether fetched source data may be
 * written to the disk cache, whether a decoded resource may be written, and whether each kind of
 * cached entry may be read back. DataSource tells the predicates where a load came from, so most
 * policies refuse to rewrite what was just read from the same cache.
 */
package com.netease.cloudgame.tv.support;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class DiskCacheStrategy {

    /**
     * Caches source data only when it arrived from REMOTE. It caches any resource except one
     * already served from the resource disk cache or memory, and both cache kinds are read.
     */
    public static final DiskCacheStrategy ALL =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable(DataSource dataSource) {
                    return dataSource == DataSource.REMOTE;
                }

                @Override
                public boolean isResourceCacheable(
                        boolean isFromAlternateCacheKey,
                        DataSource dataSource,
                        EncodeStrategy encodeStrategy) {
                    return ((dataSource != DataSource.RESOURCE_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE));
                }

                @Override
                public boolean decodesCachedData() {
                    return true;
                }

                @Override
                public boolean decodesCachedResource() {
                    return true;
                }
            };

    /**
     * Never writes and never reads either cache.
     */
    public static final DiskCacheStrategy NONE =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable(DataSource dataSource) {
                    return false;
                }

                @Override
                public boolean isResourceCacheable(
                        boolean isFromAlternateCacheKey,
                        DataSource dataSource,
                        EncodeStrategy encodeStrategy) {
                    return false;
                }

                @Override
                public boolean decodesCachedData() {
                    return false;
                }

                @Override
                public boolean decodesCachedResource() {
                    return false;
                }
            };

    /**
     * Writes source data unless it came from the data disk cache or memory, never writes
     * resources, and reads only cached data. A REMOTE or LOCAL load is therefore stored as data.
     */
    public static final DiskCacheStrategy DATA =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable(DataSource dataSource) {
                    return ((dataSource != DataSource.DATA_DISK_CACHE)
                            && (dataSource != DataSource.MEMORY_CACHE));
                }

                @Override
                public boolean isResourceCacheable(
                        boolean isFromAlternateCacheKey,
                        DataSource dataSource,
                        EncodeStrategy encodeStrategy) {
                    return false;
                }

                @Override
                public boolean decodesCachedData() {
                    return true;
                }

                @Override
                public boolean decodesCachedResource() {
                    return false;
                }
            };

    /**
     * Mirror of DATA: writes resources unless they came from the resource disk cache or memory,
     * never writes source data, and reads only cached resources.
     */
    public static final DiskCacheStrategy RESOURCE =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable(DataSource dataSource) {
                    return false;
                }

                @Override
                public boolean isResourceCacheable(
                        boolean isFromAlternateCacheKey,
                        DataSource dataSource,
                        EncodeStrategy encodeStrategy) {
                    return ((dataSource != DataSource.RESOURCE_DISK_CACHE)
                            && (dataSource != DataSource.MEMORY_CACHE));
                }

                @Override
                public boolean decodesCachedData() {
                    return false;
                }

                @Override
                public boolean decodesCachedResource() {
                    return true;
                }
            };

    /**
     * Uses the same data rule and read flags as ALL, but writes resources only in narrow cases.
     */
    public static final DiskCacheStrategy AUTOMATIC =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable(DataSource dataSource) {
                    return dataSource == DataSource.REMOTE;
                }

                @Override
                public boolean isResourceCacheable(
                        boolean isFromAlternateCacheKey,
                        DataSource dataSource,
                        EncodeStrategy encodeStrategy) {
                    // Requires a TRANSFORMED encode plus either a LOCAL source or a
                    // DATA_DISK_CACHE source under an alternate key. Example: LOCAL with
                    // TRANSFORMED gives true, and LOCAL with SOURCE gives false. DATA_DISK_CACHE
                    // with TRANSFORMED gives true only when isFromAlternateCacheKey is set.
                    return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                            || (dataSource == DataSource.LOCAL)) && encodeStrategy == EncodeStrategy.TRANSFORMED;
                }

                @Override
                public boolean decodesCachedData() {
                    return true;
                }

                @Override
                public boolean decodesCachedResource() {
                    return true;
                }
            };

    /**
     * True when data fetched from the given source should be written to the data cache.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * True when a resource decoded from the given source with the given encode strategy should be
     * written to the resource cache.
     */
    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                                EncodeStrategy encodeStrategy);

    /**
     * True when entries in the data cache may be decoded.
     */
    public abstract boolean decodesCachedData();

    public abstract boolean decodesCachedResource();
}
