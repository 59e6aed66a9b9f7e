/*
 * Glide target base that reports fixed dimensions given at construction. getSize answers the
 * callback right away or throws if the dimensions are invalid. The no-argument constructor passes
 * Integer.MIN_VALUE, the value of Glide's Target.SIZE_ORIGINAL, which isValidDimensions accepts.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

@Deprecated
public abstract class SizedTarget<Z> extends BaseTarget<Z> {
    private final int width;
    private final int height;

    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // For example, a width of 0 or a negative height other than SIZE_ORIGINAL throws here,
        // before any callback.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or"
                    + " Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height
                    + ", either provide dimensions in the constructor or call override()");
        }
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing, we never retain a reference to the callback.
    }
}
