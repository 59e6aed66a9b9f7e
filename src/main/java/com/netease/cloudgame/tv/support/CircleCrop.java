/*
 * A Glide bitmap transformation that hands the pool, source bitmap and target size to one
 * delegated call. Its equality, hash and disk cache key are fixed, so every instance is
 * interchangeable.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class CircleCrop extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CircleCrop.1";
    /**
     * Encoded once with CacheKey.CHARSET, so every digest update feeds these same bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CacheKey.CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transformBitmap(
            @NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return com.bumptech.glide.load.resource.bitmap.r.d(pool, bitmap, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop;
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
