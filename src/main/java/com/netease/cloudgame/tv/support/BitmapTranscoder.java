package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * Compresses a Bitmap resource into encoded bytes using a fixed format and quality. The options
 * argument is not consulted.
 */
public class BitmapTranscoder implements Transcoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat format;
  private final int quality;

  /**
   * Constructs a new transcoder that compresses {@link Bitmap}s to {@code byte[]}s as JPEG at
   * quality 100.
   */
  public BitmapTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  /**
   * Constructs a new transcoder that uses the given format and quality.
   *
   * @param format The desired format.
   * @param quality The desired quality.
   */
  public BitmapTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }


  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode,
                                    @NonNull LoadOptions options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // quality is passed straight to Bitmap.compress, which expects 0 to 100.
    toTranscode.get().compress(format, quality, os);
    // The source resource is recycled here, so callers must not use it after transcoding.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
