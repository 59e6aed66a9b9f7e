/*
 * Lets Glide read one ByteBuffer again from its start. rewindAndGet moves the position back to
 * zero and returns the same object, and cleanup does nothing. The nested Factory wraps each buffer
 * it is given and reports ByteBuffer as its data class.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer byteBuffer) {
        buffer = byteBuffer;
    }

    @Override
    public void cleanup() {
        // No-op, nothing to cleanup.
    }

    /**
     * Only the position is reset; the limit and the contents stay as they are.
     */
    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Factory for {@link ByteBufferFetcher}s.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer buffer) {
            return new ByteBufferFetcher(buffer);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
