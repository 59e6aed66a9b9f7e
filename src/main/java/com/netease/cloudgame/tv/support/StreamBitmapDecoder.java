/*
 * Decodes bitmaps from input streams by handing both the format check and the decoding to a
 * downsampler.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> {
  private final Downsampler downsampler;
  private final BitmapPool bitmapPool;

  public StreamBitmapDecoder(Downsampler downsampler, BitmapPool bitmapPool) {
    this.downsampler = downsampler;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height,
      @NonNull LoadOptions options) throws IOException {
    // Width and height are the requested target size and are passed through unchanged; any scaling
    // and sampling is left to the downsampler.
    Resource<Bitmap> result = downsampler.decode(source, width, height, options);
    return result;
  }

  @Override
  public boolean handles(@NonNull InputStream source,
      @NonNull LoadOptions options) throws IOException {
    // Returns whatever the downsampler answers, so this decoder accepts exactly the streams the
    // downsampler accepts.
    return downsampler.handles(source, options);
  }
}
