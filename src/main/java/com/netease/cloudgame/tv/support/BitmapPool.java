/*
 * Contract for a pool of reusable bitmaps, looked up by width, height and config, with hooks to
 * trim and clear memory.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {
    void trimMemory(int level);

    void clearMemory();

    @NonNull
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    void putBitmap(Bitmap bitmap);

    @NonNull
    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);
}
