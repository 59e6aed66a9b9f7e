/*
 * Lets an encoder written for Bitmap save BitmapDrawable resources. It takes the bitmap out of the
 * drawable, wraps it in a BitmapResource tied to the given pool, and passes the encode strategy
 * and the encoding itself to the wrapped encoder.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    private final BitmapPoolInterface bitmapPool;
    private final ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(
            BitmapPoolInterface bitmapPool, ResourceEncoder<Bitmap> bitmapEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull LoadOptions options) {
        return bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(@NonNull Resource<BitmapDrawable> data, @NonNull File file, @NonNull LoadOptions options) {
        // The wrapped encoder's boolean result is returned unchanged, so success and failure are
        // exactly what it reports.
        return bitmapEncoder.encode(
                new BitmapResource(data.get().getBitmap(), bitmapPool), file, options);
    }
}
