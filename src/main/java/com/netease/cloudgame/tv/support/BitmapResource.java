/*
 * Wraps a non-null Bitmap together with the pool it goes back to. get hands out the bitmap,
 * getSize reports its byte size through Dimensions, and recycle returns it to the pool. The
 * constructor rejects nulls through Preconditions2, while create turns a null bitmap into a null
 * resource.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapResource implements Resource<Bitmap>, Releasable
{
    private final Bitmap bitmap;
    private final BitmapPool pool;

    public BitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapPool bitmapPool)
    {
        super();

        this.bitmap = Preconditions2.checkNotNull(bitmap, "Bitmap must not be null");
        this.pool = Preconditions2.checkNotNull(bitmapPool, "BitmapPool must not be null");
    }

    /**
     * Gives null for a null bitmap, where the constructor would reject it, so callers can pass a
     * possibly missing decode result straight through.
     */
    @Nullable
    public static BitmapResource create(@Nullable Bitmap bitmap, @NonNull BitmapPool bitmapPool)
    {
        if(bitmap == null)
        {
            return null;
        }
        else
        {
            return new BitmapResource(bitmap, bitmapPool);
        }
    }

    @Override
    public void release()
    {
        // Only asks Android to prepare the bitmap for drawing; the bitmap stays held and is not
        // given back to the pool here.
        bitmap.prepareToDraw();
    }

    @Override
    public int getSize()
    {
        return Dimensions.getBitmapByteSize(bitmap);
    }

    @NonNull
    @Override
    public Bitmap get()
    {
        return bitmap;
    }

    @NonNull
    @Override
    public Class<Bitmap> getResourceClass()
    {
        return Bitmap.class;
    }

    /**
     * Hands the bitmap to the pool; this wrapper keeps its reference, so get still returns the
     * same object afterwards.
     */
    @Override
    public void recycle()
    {
        pool.putBitmap(bitmap);
    }
}
