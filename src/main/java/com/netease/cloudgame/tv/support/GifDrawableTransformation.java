/*
 * Applies a bitmap transformation to a GIF drawable. It runs the transformation on the drawable's
 * first frame, then hands the transformation and the transformed frame to the drawable. The disk
 * cache key, equality and hash code all delegate to the wrapped transformation, so two wrappers
 * around equal transformations count as equal.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public class GifDrawableTransformation implements Transformation<GifDrawable> {
    private final Transformation<Bitmap> transformation;

    public GifDrawableTransformation(Transformation<Bitmap> transformation) {
        this.transformation = NullChecks.checkNotNull(transformation);
    }

    @Override
    @NonNull
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> toTransform, int outWidth, int outHeight) {
        GifDrawable gifDrawable = toTransform.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Resource<Bitmap> bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        Resource<Bitmap> transformed = transformation.transform(context, bitmapResource, outWidth, outHeight);
        // The temporary first-frame resource is recycled only when the transformation produced a
        // new resource. If the transformation returned the same resource, that bitmap is still in
        // use.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformed.get();
        gifDrawable.setFrameTransformation(transformation, transformedBitmap);
        // Returns the original resource, because the drawable is changed in place rather than
        // replaced.
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return transformation.equals(other.transformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.transformation.hashCode();
    }
}
