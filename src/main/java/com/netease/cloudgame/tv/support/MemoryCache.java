/*
 * LRU cache of resources keyed by Digestible, with capacity measured by each resource's own
 * getSize. It shrinks on system memory-trim levels and passes each resource given to entryRemoved
 * on to one registered listener.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MemoryCache extends SizedLruCache<Digestible, Resource<?>> implements ResourceCache {
    private ResourceCache.ResourceRemovedListener listener;

    public MemoryCache(long maxSize) {
        super(maxSize);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        // Levels from TRIM_MEMORY_BACKGROUND upward empty the cache. UI_HIDDEN up to just below
        // BACKGROUND, or exactly RUNNING_CRITICAL, trims to half the maximum size, so a 64 MB
        // cache drops to 32 MB. Other running levels do nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setListener(@NonNull ResourceCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int sizeOf(@Nullable Resource<?> item) {
        // A null value falls back to the base class's size rule.
        if (item == null) {
            return super.sizeOf(null);
        }
        return item.getSize();
    }

    @Override
    protected void entryRemoved(@NonNull Digestible key, @Nullable Resource<?> oldValue) {
        // Only non-null old values are reported; with no listener set, removals go unreported.
        if (listener != null && oldValue != null) {
            listener.onResourceRemoved(oldValue);
        }
    }
}
