package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * An interface for decoding GIF data from a ByteBuffer.
 */
public interface GifDecoder {

    int getWidth();

    int getHeight();

    @NonNull
    ByteBuffer getBuffer();

    int getFrameCount();

    int getCurrentFrameIndex();

    void resetFrameIndex();

    /**
     * Set the desired config for decoded Bitmaps.
     */
    void setDefaultBitmapConfig(@NonNull Bitmap.Config config);

    /**
     * Frame access is sequential: advance moves the current index, and getNextBitmap may return
     * null.
     */
    void advance();

    @Nullable
    Bitmap getNextBitmap();

    void clear();

    /**
     * An interface for providing Bitmaps and arrays for GifDecoders to decode frames into.
     */
    interface BitmapProvider {
        /**
         * Obtain and release calls come in pairs for bitmaps, byte arrays and int arrays.
         */
        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        void releaseBitmap(@NonNull Bitmap bitmap);

        @NonNull
        byte[] obtainByteArray(int size);

        void releaseByteArray(@NonNull byte[] bytes);

        @NonNull
        int[] obtainIntArray(int size);

        void releaseIntArray(@NonNull int[] array);
    }
}
