/*
 * Builds the Glide transition for each loaded drawable. An image that is not served from the
 * memory cache fades in over the old one, and its view may also grow from a starting scale to full
 * size. The scale and the fade share one duration, so they end together. For scale 0.9 and
 * duration -1, the view starts at 90% and grows to 100% over 300 ms while the fade also runs 300
 * ms.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Fades a loaded image in over the old one while its view grows from scale to full size. An image
 * from the memory cache shows at once. A negative duration means 300 ms.
 */
public final class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final float scale;
    private final int duration;

    public CrossFadeFactory(float scale, int duration) {
        this.scale = scale;
        // Zero is kept as zero, so the image appears with no visible fade or growth.
        this.duration = duration < 0 ? 300 : duration;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // An image already in memory is shown at once with no animation, so a list scrolling back
        // over cached images does not flash.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get();
        }
        // The true flag lets the old drawable fade out while the new one fades in.
        final Transition<Drawable> fade = new DrawableCrossFadeTransition(duration, true);
        return (current, adapter) -> {
            View view = adapter.getView();
            // A scale of exactly 1 means no growth, so the view's scale and animator are not
            // touched.
            if (view != null && scale != 1.0f) {
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
            }
            // Returns the fade's result, which tells Glide whether the transition already set the
            // drawable.
            return fade.transition(current, adapter);
        };
    }
}
