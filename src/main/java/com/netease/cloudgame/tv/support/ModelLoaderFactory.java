package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

/**
 * A factory class that knows how to construct a {@link ModelLoader} for a given model type.
 */
public interface ModelLoaderFactory<T, Y> {
    /**
     * Returns a non-null {@link ModelLoader}.
     */
    @NonNull
    ModelLoader<T, Y> build(@NonNull ModelLoaderRegistry2 options);
}
