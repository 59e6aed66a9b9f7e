/*
 * Base for Glide bitmap transformations. transform() validates the requested size and replaces the
 * Integer.MIN_VALUE original-size marker with the bitmap's own dimension. It then passes the pool
 * and bitmap to the subclass. If the subclass returns the very same bitmap, the input resource is
 * returned unchanged; otherwise the new bitmap is wrapped in a new resource tied to the app's
 * bitmap pool.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * A utility class to simplify transforming individual {@link android.graphics.Bitmap}s.
 *
 * <p>Subclasses must implement {@link #transformBitmap(BitmapPool, Bitmap, int,
 * int)}.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

  @NonNull
  @Override
  public final Resource<Bitmap> transform(
      @NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
    if (!Dimensions.isValidSize(outWidth, outHeight)) {
      throw new IllegalArgumentException(
          "Cannot apply transformation on width: "
              + outWidth
              + " or height: "
              + outHeight
              + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }
    BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
    Bitmap toTransform = resource.get();
    // For example, an outWidth of Integer.MIN_VALUE on a 640-pixel-wide bitmap gives a targetWidth
    // of 640, while an outWidth of 300 stays 300.
    int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
    int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
    Bitmap transformed =
        transformBitmap(bitmapPool, toTransform, targetWidth, targetHeight);

    final Resource<Bitmap> result;
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.create(transformed, bitmapPool);
    }

    return result;
  }

  /** Returns a new Bitmap to pass through to the next transformation. */
  protected abstract Bitmap transformBitmap(
      @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
