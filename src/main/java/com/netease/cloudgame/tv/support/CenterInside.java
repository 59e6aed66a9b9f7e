/*
 * A Glide bitmap transformation that delegates to TransformationUtils.centerInside for the
 * requested output width and height.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class CenterInside extends BitmapTransformation {

    /**
     * These class-name bytes are the whole cache-key digest, so all instances hash alike; this
     * agrees with equals, which accepts any CenterInside, and with the constant hashCode.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(Key.CHARSET);

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPoolInterface pool,
            @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterInside;
    }

    @Override
    public int hashCode() {
        return -670243078;
    }
}
