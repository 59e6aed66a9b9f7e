/*
 * Adapts a Bitmap resource into a BitmapDrawable resource. Size and recycling are forwarded to the
 * wrapped resource, and release is forwarded only when that resource is Releasable.
 */
package com.netease.cloudgame.tv.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Releasable {
    private final Resources resources;
    private final Resource<Bitmap> delegate;

    private BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> delegate) {
        //检查resources delegate 是否为空 否则抛出异常
        this.resources = Preconditions2.checkNotNull(resources);
        this.delegate = Preconditions2.checkNotNull(delegate);

    }

    @Nullable
    public static Resource<BitmapDrawable> wrap(@NonNull Resources resources,
                                                @Nullable Resource<Bitmap> bitmapResource) {
        // A null bitmap resource gives null instead of throwing, so failed decodes pass through
        // unchanged.
        if (bitmapResource == null) {
            return null;
        }

        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override
    public int getSize() {
        return delegate.getSize();
    }

    //底层资源实现了 Releasable 时转发调用
    @Override
    public void release() {
        if (delegate instanceof Releasable) {
            ((Releasable) delegate).release();
        }
    }


    @NonNull
    @Override
    public BitmapDrawable get() {
        // Each call builds a new BitmapDrawable around the delegate's bitmap, so callers get
        // separate drawables over one shared bitmap.
        return new BitmapDrawable(resources, delegate.get());
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }


    @Override
    public void recycle() {
        // Recycling goes to the delegate, which owns the bitmap.
        delegate.recycle();
    }
}
