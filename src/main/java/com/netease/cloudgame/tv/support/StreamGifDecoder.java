/*
 * Decodes animated GIFs from input streams by buffering the whole stream in memory. It then wraps
 * the bytes in a ByteBuffer and delegates to the byte-buffer decoder given at construction.
 * handles rejects a stream when the disable-animation option is set, and otherwise asks the header
 * parsers whether it is a GIF. The array pool is used only by that header check.
 */
package com.netease.cloudgame.tv.support;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A decoder for decoding gifs from {@link InputStream InputStreams}.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull LoadOptions options) throws IOException {
        // The full stream is held in memory at once, so memory use grows with the GIF's size.
        byte[] data = readAll(source);
        // A read failure gives null here, and decode returns null with no resource instead of
        // throwing.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull LoadOptions options) throws IOException {
        if (options.get(GifOptions.DISABLE_ANIMATION)) {
            return false;
        }
        // Only a GIF header result is accepted, so other image types and unknown headers are left
        // to other decoders.
        return ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    private static byte[] readAll(InputStream is) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        try {
            // The stream is copied in 16384-byte chunks until read returns -1. An empty stream
            // yields an empty array, not null.
            byte[] data = new byte[16384];
            int nRead;
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }

        return buffer.toByteArray();
    }
}
