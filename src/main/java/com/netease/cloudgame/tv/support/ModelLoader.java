/*
 * Contract for turning a model into data that a Glide DataFetcher loads. handles says whether a
 * loader accepts a model, and buildLoadData returns, for one request at a given size, the cache
 * keys and fetcher, or null. LoadData bundles the source key, any alternate keys and the fetcher.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import com.bumptech.glide.util.Preconditions;

public interface ModelLoader<Model, Data> {

    boolean handles(@NonNull Model model);

    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull LoadOptions options);

    class LoadData<Data> {
        public final Digestible sourceKey;
        public final List<Digestible> alternateKeys;
        public final com.bumptech.glide.load.data.DataFetcher<Data> fetcher;

        public LoadData(@NonNull Digestible sourceKey, @NonNull com.bumptech.glide.load.data.DataFetcher<Data> fetcher) {
            // Without alternates, an empty list is used, so alternateKeys is never null.
            this(sourceKey, Collections.<Digestible>emptyList(), fetcher);
        }

        public LoadData(@NonNull Digestible sourceKey, @NonNull List<Digestible> alternateKeys, @NonNull com.bumptech.glide.load.data.DataFetcher<Data> fetcher) {
            // checkNotNull throws on null, so each field of a built LoadData is non-null.
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
            this.fetcher = Preconditions.checkNotNull(fetcher);
        }
    }
}
