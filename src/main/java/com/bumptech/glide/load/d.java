/*
 * Finds an image's orientation or its image type by asking each header parser in list order and
 * returning the first definite answer. Each public method wraps its source (a file descriptor
 * rewinder, an InputStream or a ByteBuffer) in a small callback, and the shared loops d and h run
 * that callback once per parser. Every callback restores its source after each attempt, even one
 * that throws, so each parser starts reading from the same point. The loops stop at the first
 * result other than -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.netease.cloudgame.tv.support.ArrayPool;
import com.netease.cloudgame.tv.support.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class d {

    /**
     * Per-parser step for d: returns an orientation, or -1 when this parser cannot tell.
     */
    private interface g {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Per-parser step for h: returns UNKNOWN when this parser cannot tell.
     */
    private interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each attempt opens a fresh FileInputStream over the descriptor from the rewinder's a() and
     * buffers it with the pool, so no parser shares a stream with another.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> list,
            @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
            @NonNull final ArrayPool arrayPool) throws IOException {
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                // Stays null until construction succeeds, so the finally block only releases a
                // stream that exists.
                RecyclableBufferedInputStream resetBufferedStream = null;
                try {
                    resetBufferedStream = new RecyclableBufferedInputStream(
                            new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(resetBufferedStream, arrayPool);
                } finally {
                    if (resetBufferedStream != null) {
                        resetBufferedStream.d();
                    }
                    // The rewinder's a() is called again after every attempt, whether the parser
                    // returned or threw, before the next parser opens its stream.
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    /**
     * A null stream yields -1 without consulting any parser.
     */
    public static int b(@NonNull List<ImageHeaderParser> list,
            @Nullable final InputStream inputStream, @NonNull final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        final InputStream resetBufferedStream;
        // Streams that support mark are used as they are; others are wrapped so the mark/reset
        // below works, buffering through pooled arrays.
        if (inputStream.markSupported()) {
            resetBufferedStream = inputStream;
        } else {
            resetBufferedStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Marked once with a 5242880-byte (5 * 1024 * 1024) read limit; each parser must stay
        // within it, or the reset in the finally block can fail.
        resetBufferedStream.mark(5242880);
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(resetBufferedStream, arrayPool);
                } finally {
                    // Runs even when the parser throws, so the next parser, or the caller, sees
                    // the stream back at the mark.
                    resetBufferedStream.reset();
                }
            }
        });
    }

    public static int c(@NonNull List<ImageHeaderParser> list,
            @Nullable final ByteBuffer byteBuffer, @NonNull final ArrayPool arrayPool) throws IOException {
        // A null buffer yields -1 without consulting any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    // Called after every attempt, including failed ones, before the next parser
                    // reads the same buffer.
                    StreamUtils.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Example: parsers returning -1, 6 and 3 give 6, and the third is never called. An empty list
     * gives -1, and an exception from any parser propagates and skips the rest.
     */
    private static int d(@NonNull List<ImageHeaderParser> list,
            g parserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = parserCallback.a(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * Same open-and-release cycle as a, but asks getType, which takes no pool.
     */
    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> list,
            @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
            @NonNull final ArrayPool arrayPool) throws IOException {
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream resetBufferedStream = null;
                try {
                    resetBufferedStream = new RecyclableBufferedInputStream(
                            new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(resetBufferedStream);
                } finally {
                    if (resetBufferedStream != null) {
                        resetBufferedStream.d();
                    }
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> list,
            @Nullable final InputStream inputStream, @NonNull final ArrayPool arrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream resetBufferedStream;
        if (inputStream.markSupported()) {
            resetBufferedStream = inputStream;
        } else {
            resetBufferedStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Same single mark and 5242880-byte limit as in b; each attempt resets to it.
        resetBufferedStream.mark(5242880);
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(resetBufferedStream);
                } finally {
                    resetBufferedStream.reset();
                }
            }
        });
    }

    /**
     * Unlike c, no pool is passed because getType on a buffer takes none.
     */
    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> list,
            @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    StreamUtils.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Example: UNKNOWN, then a known type, returns that type without calling later parsers. An
     * empty list gives UNKNOWN.
     */
    @NonNull
    private static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> list,
            h parserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = parserCallback.a(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
