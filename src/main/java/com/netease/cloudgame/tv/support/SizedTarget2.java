/*
 * A base Glide Target that reports a fixed size instead of measuring a view. getSize answers its
 * callback at once with the width and height given to the constructor, so removeCallback has
 * nothing to undo. The Request Glide assigns is stored and returned as given. The load and
 * lifecycle callbacks are empty hooks, and delivering the resource is left to subclasses.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class SizedTarget2<T> implements Target<T> {

    private final int overrideWidth;

    private final int overrideHeight;

    @Nullable
    private Request request;

    /**
     * Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, which asks Glide to load at the
     * source's own size.
     */
    public SizedTarget2() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // The callback fires synchronously on the calling thread with the fixed size.
        cb.onSizeReady(overrideWidth, overrideHeight);
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing.
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    @Nullable
    public final Request getRequest() {
        return request;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    /**
     * Util.isValidDimensions rejects a width or height that is neither positive nor SIZE_ORIGINAL;
     * for example, (0, 100) throws.
     */
    public SizedTarget2(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                            + " width: "
                            + width
                            + " and height: "
                            + height);
        }
        this.overrideWidth = width;
        this.overrideHeight = height;
    }

}
