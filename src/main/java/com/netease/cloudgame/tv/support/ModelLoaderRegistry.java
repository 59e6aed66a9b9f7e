/*
 * Stores ResourceDecoders under bucket names and answers lookups in bucket priority order.
 * bucketOrder sets the order in which buckets are visited, and entriesByBucket keeps each bucket's
 * entries in list order: append adds at the end and prepend at the front. Both queries walk the
 * buckets and then their entries in that order, so earlier buckets and earlier entries come first
 * in the result. Every method that touches the two collections is synchronized on the registry.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds {@link ResourceDecoder}s grouped by bucket, in bucket priority order.
 */
public class ModelLoaderRegistry {

    private static class Entry<T, R> {
        private final Class<T> modelClass;
        final Class<R> dataClass;
        final ResourceDecoder<T, R> factory;

        public Entry(@NonNull Class<T> modelClass, @NonNull Class<R> dataClass,
                ResourceDecoder<T, R> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        /**
         * The model matches when the query class is a subtype of the entry's model, and the data
         * matches when the entry's data class is a subtype of the query's. Example: an entry for
         * Object and String handles a query for Integer and CharSequence.
         */
        public boolean handles(
                @NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return this.modelClass.isAssignableFrom(modelClass)
                    && dataClass.isAssignableFrom(this.dataClass);
        }
    }

    /**
     * Can name buckets that have no entries yet, because setBucketPriorityList adds names
     * directly; the queries skip those through their null checks.
     */
    private final List<String> bucketOrder = new ArrayList<>();
    private final Map<String, List<Entry<?, ?>>> entriesByBucket = new HashMap<>();

    /**
     * Adds an unseen name at the end of bucketOrder, so a new bucket ranks below the existing ones
     * until setBucketPriorityList reorders them.
     */
    @NonNull private synchronized List<Entry<?, ?>> getOrCreateBucket(@NonNull String bucket) {
        if (!this.bucketOrder.contains(bucket)) {
            this.bucketOrder.add(bucket);
        }

        List<Entry<?, ?>> bucketList = this.entriesByBucket.get(bucket);
        if (bucketList == null) {
            bucketList = new ArrayList<>();
            this.entriesByBucket.put(bucket, bucketList);
        }
        return bucketList;
    }

    public synchronized <T, R> void append(@NonNull String bucket,
            @NonNull ResourceDecoder<T, R> factory,
            @NonNull Class<T> modelClass,
            @NonNull Class<R> dataClass) {
        Entry<T, R> priorEntry =
                new Entry<>(
                        modelClass,
                        dataClass,
                        factory
                );
        List<Entry<?, ?>> entries = getOrCreateBucket(bucket);
        entries.add(priorEntry);
    }

    /**
     * Returns all {@link ResourceDecoder}s that handle the given model class and data class.
     *
     * @param modelClass The model class
     * @param dataClass The data class
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<ResourceDecoder<T, R>> getModelLoaders(
            @NonNull Class<T> modelClass, @NonNull Class<R> dataClass) {
        List<ResourceDecoder<T, R>> decoders = new ArrayList<>();
        for (String bucket : this.bucketOrder) {
            List<Entry<?, ?>> entries = this.entriesByBucket.get(bucket);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                if (entry.handles(modelClass, dataClass)) {
                    decoders.add((ResourceDecoder<T, R>) entry.factory);
                }
            }
        }

        return decoders;
    }

    /**
     * Returns all data classes that can be combined with the given model class.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @NonNull
    public synchronized <T, R> List<Class<R>> getDataClasses(
            @NonNull Class<T> modelClass, @NonNull Class<R> dataClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String bucket : this.bucketOrder) {
            List<Entry<?, ?>> entries = this.entriesByBucket.get(bucket);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                // Avoid adding duplicate data class entries.
                if (entry.handles(modelClass, dataClass)
                        && !result.contains(entry.dataClass)) {
                    result.add((Class<R>) entry.dataClass);
                }
            }
        }
        return result;
    }

    /** Adds the given {@link ResourceDecoder} to the front of its bucket. */
    public synchronized <T, R> void prepend(
            @NonNull String bucket,
            @NonNull ResourceDecoder<T, R> factory,
            @NonNull Class<T> modelClass,
            @NonNull Class<R> dataClass) {
        Entry<T, R> entry =
                new Entry<>(
                        modelClass,
                        dataClass,
                        factory
                );
        // Index 0 puts the entry ahead of earlier ones: prepending A and then B to a bucket gives
        // B, A.
        getOrCreateBucket(bucket).add(0, entry);
    }

    /**
     * The given names come first in list order, and previously known names missing from the list
     * follow in their old relative order. Example: with order [a, b, c], passing [c, x] gives [c,
     * x, a, b]. A name repeated in the list is added once for each occurrence.
     */
    public synchronized void setBucketPriorityList(@NonNull List<String> buckets) {
        List<String> previousBucketOrder = new ArrayList<>(this.bucketOrder);

        this.bucketOrder.clear();
        for (String bucket : buckets) {
            this.bucketOrder.add(bucket);
        }
        for (String previousBucket : previousBucketOrder) {
            if (!buckets.contains(previousBucket)) {
                this.bucketOrder.add(previousBucket);
            }
        }
    }
}
