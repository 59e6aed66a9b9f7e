/*
 * Glide decoders that turn animated WebP data into AnimatedImageDrawable resources through the
 * platform ImageDecoder. The two factory methods wrap one shared core instance in a ByteBuffer or
 * an InputStream adapter. Each adapter's handles() reads the header with the supplied parsers and
 * accepts only ANIMATED_WEBP. Its decode() turns the input into an ImageDecoder.Source and hands
 * it to the core. The core decodes with a HeaderDecodedListener built from the requested size and
 * options, rejects anything that is not animated, and wraps the drawable in a resource that
 * estimates its memory and stops playback when recycled.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A decoder for producing Drawables from Animated WebP data on API 28+.
 */
@RequiresApi(Build.VERSION_CODES.P)
public final class AnimatedWebpDecoder {
  /**
   * Header parsers that ImageHeaderParserUtils consults to classify the input; both adapters use
   * them through the one core instance.
   */
  private final List<ImageHeaderParser> parsers;
  /**
   * Used only by the stream-based type check; the buffer check calls getType without it.
   */
  private final ArrayPool2 arrayPool;

  public static ResourceDecoder<ByteBuffer, Drawable> asByteBufferDecoder(
      List<ImageHeaderParser> parsers, ArrayPool2 arrayPool) {
    return new AnimatedWebpBufferDecoder(new AnimatedWebpDecoder(parsers, arrayPool));
  }

  public static ResourceDecoder<InputStream, Drawable> asStreamDecoder(
      List<ImageHeaderParser> parsers, ArrayPool2 arrayPool) {
    return new AnimatedWebpStreamDecoder(new AnimatedWebpDecoder(parsers, arrayPool));
  }

  private AnimatedWebpDecoder(List<ImageHeaderParser> parsers, ArrayPool2 arrayPool) {
    this.parsers = parsers;
    this.arrayPool = arrayPool;
  }

  Resource<Drawable> decode(
      @NonNull ImageDecoder.Source source,
      int width,
      int height,
      @NonNull LoadOptions options)
      throws IOException {
    // ImageDecoder calls the listener once the header has been read and before pixels are decoded,
    // passing on the requested width, height and options.
    Drawable result =
        ImageDecoder.decodeDrawable(
            source, new HeaderDecodedListener(width, height, options));

    // A still image or any other drawable type fails with an IOException instead of being
    // returned, so callers of this path only receive animated drawables.
    if (result instanceof AnimatedImageDrawable) {
      return new AnimatedDrawableResource((AnimatedImageDrawable) result);
    } else {
      throw new IOException(
          "Received unexpected drawable type for animated webp, failing: " + result);
    }
  }

  boolean isAnimatedWebpStream(InputStream is) throws IOException {
    return isAnimatedWebp(ImageHeaderParserUtils.getType(parsers, is, arrayPool));
  }

  boolean isAnimatedWebpBuffer(ByteBuffer byteBuffer) throws IOException {
    return isAnimatedWebp(ImageHeaderParserUtils.getType(parsers, byteBuffer));
  }

  private boolean isAnimatedWebp(ImageHeaderParser.ImageType type) {
    return type == ImageHeaderParser.ImageType.ANIMATED_WEBP;
  }

  private static final class AnimatedWebpBufferDecoder
      implements ResourceDecoder<ByteBuffer, Drawable> {
    private final AnimatedWebpDecoder decoder;

    AnimatedWebpBufferDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(
        @NonNull ByteBuffer source,
        int width,
        int height,
        @NonNull LoadOptions options)
        throws IOException {
      // The Source takes the buffer's remaining bytes, from its position to its limit.
      ImageDecoder.Source imageSource = ImageDecoder.createSource(source);

      return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull LoadOptions options)
        throws IOException {
      return decoder.isAnimatedWebpBuffer(source);
    }
  }

  private static final class AnimatedWebpStreamDecoder
      implements ResourceDecoder<InputStream, Drawable> {
    private final AnimatedWebpDecoder decoder;

    AnimatedWebpStreamDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(
        @NonNull InputStream source, int width, int height, @NonNull LoadOptions options)
        throws IOException {
      // The stream is converted into a ByteBuffer by ByteBufferReleaser before the Source is
      // built, so both adapters reach ImageDecoder with buffer-backed sources.
      ImageDecoder.Source imageSource =
          ImageDecoder.createSource(ByteBufferReleaser.toByteBuffer(source));
      return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull LoadOptions options)
        throws IOException {
      return decoder.isAnimatedWebpStream(source);
    }
  }

  private static final class AnimatedDrawableResource
      implements Resource<Drawable> {

    private final AnimatedImageDrawable drawable;

    AnimatedDrawableResource(AnimatedImageDrawable drawable) {
      this.drawable = drawable;
    }

    @NonNull
    @Override
    public AnimatedImageDrawable get() {
      return drawable;
    }

    @Override
    public int getSize() {
      // Estimates width times height times the bytes per ARGB_8888 pixel, doubled. For a 200x100
      // animation at 4 bytes per pixel, that is 200*100*4*2 = 160000.
      return drawable.getIntrinsicWidth()
          * drawable.getIntrinsicHeight()
          * Dimensions.bytesPerPixel(Bitmap.Config.ARGB_8888)
          * 2;
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
      return Drawable.class;
    }

    @Override
    public void recycle() {
      // Ends playback and detaches any animation callbacks registered on the drawable, so it no
      // longer reports animation events once the resource is recycled.
      drawable.stop();
      drawable.clearAnimationCallbacks();
    }
  }
}
