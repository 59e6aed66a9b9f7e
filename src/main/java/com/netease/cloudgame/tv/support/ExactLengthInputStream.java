/*
 * Wraps a stream and counts the bytes its reads return. When the inner stream reports end of
 * stream (-1) before expectedLength bytes were counted, the read throws IOException instead of
 * returning -1. Reads past expectedLength are not checked.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExactLengthInputStream extends FilterInputStream
{
    private final long expectedLength;
    /**
     * Running total of bytes returned by reads; expectedLength is a long but this count is an int.
     */
    private int bytesRead;

    private ExactLengthInputStream(@NonNull InputStream in, long expectedLength)
    {
        super(in);

        this.expectedLength = expectedLength;
    }

    /**
     * Adds non-negative counts to bytesRead. A -1 throws only if bytes are still owed: with
     * expectedLength 10, six bytes read and then -1 gives "expected: 10, but read: 6". Otherwise
     * the count is returned unchanged.
     */
    private int checkCount(int readLength) throws IOException
    {
        if(readLength >= 0)
        {
            bytesRead += readLength;
        }
        else if(expectedLength - bytesRead > 0L)
        {
            throw new IOException("Failed to read all expected data"
                                    + ", expected: " + expectedLength
                                    + ", but read: " + bytesRead);
        }

        return readLength;
    }

    @NonNull
    public static InputStream wrap(@NonNull InputStream in, long expectedLength)
    {
        return new ExactLengthInputStream(in, expectedLength);
    }

    @Override
    public synchronized int available() throws IOException
    {
        // Reports the larger of the bytes still expected and what the inner stream says, cast to
        // int.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException
    {
        int read = super.read();
        // A single-byte read counts as 1, or as -1 at end of stream, so it goes through the same
        // end-of-data check as array reads.
        checkCount(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        // Routes through the three-argument read so that array reads are counted once, in one
        // place.
        return read(b, /*off=*/ 0, b.length);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        // FilterInputStream passes this read to the wrapped stream, so the result it returns is
        // counted once.
        return checkCount(super.read(b, off, len));
    }
}
