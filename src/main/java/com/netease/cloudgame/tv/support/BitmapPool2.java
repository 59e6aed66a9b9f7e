/*
 * Implements the bitmap pool contract without pooling: each request makes a new bitmap, and each
 * returned bitmap is recycled at once. Trim and clear calls have nothing to release.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapPool2 implements BitmapPool {

    @NonNull
    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void putBitmap(Bitmap bitmap) {
        // Recycles immediately, so the caller must not use the bitmap after handing it back.
        bitmap.recycle();
    }

    @NonNull
    @Override
    public Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        // Always a fresh bitmap, the same as getBitmap.
        return getBitmap(width, height, config);
    }

    @Override
    public void trimMemory(int level) {
        // No-op.
    }

    @Override
    public void clearMemory() {
        // No-op.
    }
}
