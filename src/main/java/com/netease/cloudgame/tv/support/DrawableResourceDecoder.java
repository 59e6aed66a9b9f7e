/*
 * A Glide ResourceDecoder that takes any Drawable and returns it wrapped by
 * DrawableResourceWrapper, ignoring the requested width, height and options.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ResourceDecoder;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height, @NonNull LoadOptions options) {
        return DrawableResourceWrapper.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull LoadOptions options) {
        // Returns true for every source, so this decoder accepts every Drawable input it is
        // offered.
        return true;
    }
}
