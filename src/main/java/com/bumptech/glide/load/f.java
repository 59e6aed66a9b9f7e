/*
 * Contract over source T and result Z: a builds a nullable Resource<Z> at a width and height, and
 * b returns a boolean; both take options.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.LoadOptions;
import com.netease.cloudgame.tv.support.Resource;

import java.io.IOException;

public interface f<T, Z> {
    @Nullable
    Resource<Z> a(@NonNull T t, int width, int height, @NonNull LoadOptions options) throws IOException;

    boolean b(@NonNull T t, @NonNull LoadOptions options) throws IOException;
}
