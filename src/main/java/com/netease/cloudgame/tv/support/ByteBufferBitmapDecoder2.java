/*
 * Lets Glide decode bitmaps from ByteBuffer sources by delegating to a Downsampler. handles passes
 * the buffer straight through, while decode first wraps it as an InputStream and forwards the
 * requested width, height and options.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder2 implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final Downsampler downsampler;

    public ByteBufferBitmapDecoder2(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull LoadOptions options) throws IOException {
        // The Downsampler decodes from a stream, so the buffer is wrapped before decoding.
        InputStream is = ByteBufferReleaser.toInputStream(source);
        return this.downsampler.decode(is, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull LoadOptions options) throws IOException {
        return this.downsampler.handles(source, options);
    }
}
