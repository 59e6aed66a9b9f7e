/*
 * Glide resource decoder that takes the next frame bitmap from a GifDecoder and wraps it in a
 * pooled BitmapResource. It ignores the requested width, height and options, and accepts every
 * source.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

public final class BitmapDecoder2 implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public BitmapDecoder2(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height,
                                   @NonNull LoadOptions options) {
        // Each decode call moves the decoder on by one frame.
        Bitmap bitmap = source.getNextBitmap();
        return BitmapResource.create(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull LoadOptions options) {
        return true;
    }
}
