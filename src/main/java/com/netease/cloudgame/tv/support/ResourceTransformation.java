/*
 * Adapts a bitmap transformation to AnimatedDrawable resources. It runs the first frame through
 * the wrapped delegate, hands the delegate and its result to the drawable, and returns the same
 * resource. Equality, hash code and disk cache key all come from the delegate, so two wrappers
 * around equal delegates count as the same transformation.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class ResourceTransformation implements Transformation<AnimatedDrawable> {
    private final Transformation<Bitmap> delegate;

    public ResourceTransformation(Transformation<Bitmap> transformation) {
        // Preconditions2.checkNotNull validates the delegate before it is stored, since every
        // other method relies on it.
        this.delegate = Preconditions2.checkNotNull(transformation);
    }

    @Override
    public Resource<AnimatedDrawable> transform(Context context,
                                                Resource<AnimatedDrawable> resource,
                                                int outWidth,
                                                int outHeight) {
        AnimatedDrawable resourceDrawable = resource.get();
        BitmapPoolInterface bitmapPool = com.bumptech.glide.a.c(context).f();
        Bitmap data = resourceDrawable.getFirstFrame();
        Resource<Bitmap> bitmapResource = new BitmapResource(data, bitmapPool);
        Resource<Bitmap> transformed = this.delegate.transform(context, bitmapResource, outWidth, outHeight);
        // The temporary wrapper is recycled only when the delegate returned a different resource;
        // if it returned the same one, that resource is still read just below.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }
        Bitmap transformedData = transformed.get();
        resourceDrawable.setFrameTransformation(this.delegate, transformedData);
        // The drawable was changed in place, so the incoming resource itself is the result.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceTransformation) {
            ResourceTransformation other = (ResourceTransformation) o;
            return this.delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }
}
