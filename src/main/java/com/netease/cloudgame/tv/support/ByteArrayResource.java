/*
 * Exposes a byte array as a Resource: get returns the same array that was passed in, the size is
 * its length in bytes, and recycle does nothing.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
   private final byte[] data;

   public ByteArrayResource(byte[] data) {
      this.data = Preconditions.checkNotNull(data);
   }

   @NonNull
   @Override
   public byte[] get() {
      return data;
   }

   @Override
   public int getSize() {
      return data.length;
   }

   @NonNull
   @Override
   public Class<byte[]> getResourceClass() {
      return byte[].class;
   }

   @Override
   public void recycle() {
      // Do nothing.
   }
}
