/*
 * Glide decoder for WebP held in a ByteBuffer. b decides whether to handle the buffer: it returns
 * false when DISABLE_ANIMATION is set and otherwise defers to the webp integration's helpers. a
 * copies the bytes into a WebpImage, picks a sample size from the image and target sizes, and
 * builds a FrameSequence whose first frame seeds the AnimatedWebpDrawable. The bitmap pool passed
 * to the constructor is shared by the frame provider and the drawable.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.WebpImage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes WebP data held in a {@link ByteBuffer} into an {@link AnimatedWebpDrawable}.
 */
public class WebpByteBufferDecoder implements com.bumptech.glide.load.f<ByteBuffer, AnimatedWebpDrawable> {
    /**
     * Defaults to false, so animation is decoded unless a load sets this option; LoadOptions.get
     * falls back to that default when the option is unset.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.create(
            "com.bumptech.glide.integration.webp.decoder.ByteBufferWebpDecoder.DisableAnimation",
            false);

    private final Context context;
    private final BitmapPoolInterface bitmapPool;
    private final GifBitmapProvider decoder;

    public WebpByteBufferDecoder(Context context, ArrayPool byteArrayPool,
                                 BitmapPoolInterface bitmapPool) {
        // Only the application context is kept, so the decoder holds no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.decoder = new GifBitmapProvider(bitmapPool, byteArrayPool);
    }

    @Nullable
    @Override
    public Resource<AnimatedWebpDrawable> a(@NonNull ByteBuffer inputByteBuffer, int outWidth,
                                         int outHeight, @NonNull LoadOptions options) throws IOException {
        // Copies every remaining byte. ByteBuffer.get advances the buffer's position to its limit,
        // and that same buffer object is then handed to FrameSequence below.
        byte[] ary = new byte[inputByteBuffer.remaining()];
        inputByteBuffer.get(ary, 0, ary.length);
        WebpImage image = WebpImage.create(ary);

        // The sample size comes from the image's full size and the requested output size.
        int sampleSize = StreamUtils.computeSampleSize(image.getWidth(), image.getHeight(),
                outWidth, outHeight);
        FrameDecodeStrategy decodeAlgorithm = options.get(WebpDecodeOptions.frameDecodeStrategy);
        FrameSequence frameSequence =
                new FrameSequence(decoder, image, inputByteBuffer, sampleSize, decodeAlgorithm);
        // The sequence is advanced once and its frame read; a null first frame makes the decode
        // return null instead of a resource.
        frameSequence.advance();
        Bitmap firstFrame = frameSequence.getNextFrame();
        if (firstFrame == null) {
            return null;
        }

        FrameTransformation<Bitmap> transformation = FrameTransformation.get();

        return new AnimatedWebpResource(
                new AnimatedWebpDrawable(context, frameSequence, bitmapPool, transformation, outWidth, outHeight,
                        firstFrame));
    }

    @Override
    public boolean b(@NonNull ByteBuffer source, @NonNull LoadOptions options)
            throws IOException {
        // When the option was never set, get returns the default false and the check continues.
        if (options.get(DISABLE_ANIMATION)) {
            return false;
        }
        return com.bumptech.glide.integration.webp.b.e(
                com.bumptech.glide.integration.webp.b.c(source));
    }
}
