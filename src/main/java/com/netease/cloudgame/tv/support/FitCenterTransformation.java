/*
 * A Glide bitmap transformation that scales an image to fit within the requested size while
 * keeping its aspect ratio, by delegating to TransformationUtils.fitCenter. It has no parameters,
 * so every instance is equal, shares one fixed hash and writes the same disk cache key.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {

    /**
     * The only input to the cache key. Because it is constant, cached results are shared by all
     * instances, consistent with equals.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(Key.CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }
}
