/*
 * Supplies and takes back the bitmaps and scratch arrays a GIF decoder needs. Bitmaps come from a
 * BitmapPool, and arrays come from an optional Glide ArrayPool. Without an array pool, arrays are
 * allocated fresh and released arrays are simply dropped for the garbage collector.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
    private final BitmapPool bitmapPool;
    @Nullable
    private final ArrayPool arrayPool;

    public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    @NonNull
    public Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config) {
        // The bitmap comes from the dirty path, so its pixels may not be cleared. Callers must not
        // assume a blank bitmap.
        return bitmapPool.getDirtyBitmap(width, height, config);
    }

    @Override
    @NonNull
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        } else {
            // Following ArrayPool's contract, the returned array may be longer than size.
            return arrayPool.get(size, byte[].class);
        }
    }

    @Override
    @NonNull
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        } else {
            return arrayPool.get(size, int[].class);
        }
    }

    @Override
    public void releaseBitmap(@NonNull Bitmap bitmap) {
        bitmapPool.putBitmap(bitmap);
    }

    @Override
    public void releaseByteArray(@NonNull byte[] bytes) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(bytes);
    }

    @Override
    public void releaseIntArray(@NonNull int[] ints) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(ints);
    }
}
