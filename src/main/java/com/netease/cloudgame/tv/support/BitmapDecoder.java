/*
 * Decodes one frame of a WebP image into a pooled Bitmap resource, and reports whether a stream or
 * buffer holds data this decoder accepts. decode reads the whole stream into memory and passes it
 * to decodeBuffer. decodeBuffer builds a WebpImage, picks a sample size from the image size and
 * the requested size, and advances a FrameSequence once to get a bitmap. The frame provider shares
 * the bitmap and array pools given to the constructor. Setting the disableBitmap option to true
 * makes both handles checks return false.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.WebpImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapDecoder {
    /**
     * Defaults to false, so the decoder is enabled unless a caller sets this option.
     */
    public static final Option<Boolean> disableBitmap = Option.of(
            "com.bumptech.glide.integration.webp.decoder.AnimatedWebpBitmapDecoder.DisableBitmap",
            false);

    private final ArrayPool2 arrayPool;
    private final BitmapPool bitmapPool;
    private final GifBitmapProvider frameDecoder;

    public BitmapDecoder(@NonNull ArrayPool2 arrayPool, @NonNull BitmapPool bitmapPool) {
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        frameDecoder = new GifBitmapProvider(bitmapPool, arrayPool);
    }

    @Nullable
    public Resource<Bitmap> decode(InputStream source, int width, int height, LoadOptions options)
            throws IOException {
        byte[] data = StreamUtils.readBytes(source);
        // No bytes read gives a null resource instead of an exception.
        if (data == null) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return decodeBuffer(byteBuffer, width, height, options);
    }

    public Resource<Bitmap> decodeBuffer(ByteBuffer source, int width, int height,
                                         LoadOptions options) throws IOException {
        // Copies the buffer's remaining bytes into an array and advances its position to the
        // limit.
        byte[] data = new byte[source.remaining()];
        source.get(data, 0, data.length);
        WebpImage webpImage = WebpImage.create(data);

        // Sample size is derived from the image's own size and the requested width and height, so
        // larger images are decoded at reduced resolution.
        int sampleSize = StreamUtils.getSampleSize(webpImage.getWidth(), webpImage.getHeight(), width,
                height);
        FrameSequence frameSequence = new FrameSequence(frameDecoder, webpImage, source, sampleSize);
        try {
            frameSequence.advance();
            Bitmap bitmap = frameSequence.getNextFrame();
            return BitmapResource.create(bitmap, bitmapPool);
        } finally {
            frameSequence.clear();
        }
    }

    public boolean handles(InputStream source, @NonNull LoadOptions options) throws IOException {
        // The disable option is checked before any bytes are read.
        if (options.get(disableBitmap)) {
            return false;
        }
        return com.bumptech.glide.integration.webp.b.e(com.bumptech.glide.integration.webp.b.b(source,
                arrayPool));
    }

    public boolean handlesBuffer(ByteBuffer buffer, @NonNull LoadOptions options) throws IOException {
        if (options.get(disableBitmap)) {
            return false;
        }
        return com.bumptech.glide.integration.webp.b.e(com.bumptech.glide.integration.webp.b.c(buffer));
    }
}
