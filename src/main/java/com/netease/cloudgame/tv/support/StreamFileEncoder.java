/*
 * Copies an InputStream into a file through a 65536-byte buffer borrowed from an ArrayPool2. It
 * returns true only when the whole stream was written and the file closed. I/O failures are logged
 * at debug level and reported as false rather than thrown, and the input stream is left open for
 * the caller.
 */
package com.netease.cloudgame.tv.support;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFileEncoder implements Encoder<InputStream> {
    private final ArrayPool2 arrayPool;

    public StreamFileEncoder(ArrayPool2 arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean encode(@NonNull InputStream in, @NonNull File file, @NonNull LoadOptions options) {
        byte[] buffer = arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            success = true;
        } catch (IOException e){
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Closes again in case the copy failed before the close in the try block. Closing an
            // already closed FileOutputStream has no effect, and errors here are ignored. The
            // buffer goes back to the pool on every path.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e){
                    // Do nothing.
                }
            }
            arrayPool.put(buffer);
        }
        return success;
    }
}
