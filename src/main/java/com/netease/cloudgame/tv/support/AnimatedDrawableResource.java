/*
 * Adapts an AnimatedDrawable to the DrawableResource contract. Size and draw preparation are
 * delegated to the drawable and its current frame bitmap. Recycling first stops playback and then
 * recycles the drawable.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

public class AnimatedDrawableResource extends DrawableResource<AnimatedDrawable> {

    public AnimatedDrawableResource(AnimatedDrawable drawable) {
        super(drawable);
    }

    @Override
    public void prepareForDraw() {
        drawable.getFrameBitmap().prepareToDraw();
    }

    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @NonNull
    @Override
    public Class<AnimatedDrawable> getResourceClass() {
        return AnimatedDrawable.class;
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
