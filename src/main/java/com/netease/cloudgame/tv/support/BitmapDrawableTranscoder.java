/*
 * Turns a Bitmap resource into a BitmapDrawable resource by handing it to
 * BitmapDrawableResource.wrap with the stored Resources; the load options play no part in the
 * result.
 */
package com.netease.cloudgame.tv.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {
   private final Resources resources;

   public BitmapDrawableTranscoder(@NonNull Resources resources) {
      this.resources = Preconditions2.checkNotNull(resources);
   }

   @Nullable
   @Override
   public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> bitmap, @NonNull LoadOptions options) {
      return BitmapDrawableResource.wrap(resources, bitmap);
   }
}
