/*
 * A Glide bitmap transformation that rounds a bitmap's corners with a fixed pixel radius through
 * TransformationUtils.roundedCorners. The radius feeds the disk cache key, equals and hashCode, so
 * transformations with different radii never share cached results. The requested output size is
 * ignored, so the bitmap keeps its own dimensions.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);

    private final int radius;

    public RoundedCornersTransformation(int roundingRadius) {
        // The radius must be strictly positive. Zero or a negative value fails this check at
        // construction.
        Preconditions2.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.radius = roundingRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is appended after the id as four big-endian bytes. Example: radius 8 adds 00
        // 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && radius == ((RoundedCornersTransformation) o).radius;
    }

    @Override
    public int hashCode() {
        // Mixes a fixed seed with the radius so that the hash agrees with equals, which compares
        // only the radius.
        return Dimensions.combineHash(-569625254, Dimensions.hashOf(radius));
    }
}
