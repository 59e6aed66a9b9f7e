/*
 * Base RecyclerView holder that pulses view alpha between 0.3 and 0.7 while its item is attached
 * to a window. Subclasses supply a primary view or a list of animated views. Image loads and
 * callbacks are posted with a delay on the item view and tracked, so detachment cancels the pulse,
 * clears loaded images and removes work not yet run. hideViews stops the pulse, hides every view
 * at full alpha and marks the holder hidden.
 */
package com.netease.cloudgame.tv.support;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
    /**
     * Created on the first attach and reused afterwards; cancelled on detach and by hideViews.
     */
    private ValueAnimator animator;
    /**
     * Set only by hideViews; no member of this class clears it.
     */
    private boolean hidden;
    /**
     * Every view passed to loadImage, so detachment can clear its image request.
     */
    private List<ImageView> imageViews = new ArrayList<>(1);
    /**
     * Every posted runnable, including ones that already ran, kept until detachment removes them
     * from the item view's queue.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>(1);

    public abstract List<View> getAnimatedViews();

    public abstract View getPrimaryView();

    interface CompletionCallback {
        void onComplete();
    }

    /**
     * Registering as attach listener ties the pulse animation and the cleanup of pending work to
     * the item view's window attachment.
     */
    BaseViewHolder(View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(this);
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * The completion callback runs on both success and error, and both paths return false.
     */
    private void loadImage(ImageView imageView, ImageRequestBuilder builder, String cover, final CompletionCallback callback) {
        this.imageViews.add(imageView);
        ImageLoaderHolder.loader.load(this.itemView.getContext().getApplicationContext(), imageView, builder.load(cover).setRequestListener(new ResultHandler<Object>() {
            @Override
            public boolean onResult(Object resource, Object model) {
                CompletionCallback completionCallback = callback;
                if (completionCallback != null) {
                    completionCallback.onComplete();
                    return false;
                }
                return false;
            }

            @Override
            public boolean onError(Exception e, Object model) {
                CompletionCallback completionCallback = callback;
                if (completionCallback != null) {
                    completionCallback.onComplete();
                    return false;
                }
                return false;
            }
        }));
    }

    /**
     * The load waits deplayMillis on the item view's queue. If the view detaches first, the
     * runnable is removed, so the load never starts and the callback never runs.
     */
    public void postLoadImage(final ImageView imageView, final String cover, long deplayMillis, final CompletionCallback callback, final @NonNull ImageRequestBuilder builder) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                loadImage(imageView, builder, cover, callback);
            }
        };
        this.pendingRunnables.add(runnable);
        this.itemView.postDelayed(runnable, deplayMillis);
    }

    private static void runCallback(CompletionCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Deferred and cancelled on detach the same way as postLoadImage.
     */
    public void postCallback(final CompletionCallback callback, long deplayMillis) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                runCallback(callback);
            }
        };
        this.pendingRunnables.add(runnable);
        this.itemView.postDelayed(runnable, deplayMillis);
    }

    /**
     * Cancelling the pulse before resetting alpha to 1 stops the animator from writing alpha again
     * afterwards.
     */
    public void hideViews() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (getPrimaryView() != null) {
            getPrimaryView().setAlpha(1.0f);
            getPrimaryView().setVisibility(View.GONE);
        }
        if (getAnimatedViews() != null) {
            for (View animatedView : getAnimatedViews()) {
                animatedView.setAlpha(1.0f);
                animatedView.setVisibility(View.GONE);
            }
        }
        this.hidden = true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // With a primary view, the animator drives only that view's alpha property and the
        // animated views stay untouched. Without one, a plain animator passes its value to every
        // animated view through applyAnimatedAlpha. The animator is started again on every attach.
        if (getPrimaryView() != null || (getAnimatedViews() != null && !getAnimatedViews().isEmpty())) {
            if (this.animator == null) {
                if (getPrimaryView() != null) {
                    // Alpha runs from 0.3 to 0.7 over one second, repeating forever and reversing
                    // each time.
                    this.animator = ObjectAnimator.ofFloat(getPrimaryView(), "alpha", 0.3f, 0.7f);
                    this.animator.setDuration(1000L);
                    this.animator.setInterpolator(new LinearInterpolator());
                    this.animator.setRepeatCount(ValueAnimator.INFINITE);
                    this.animator.setRepeatMode(ValueAnimator.REVERSE);
                } else {
                    this.animator = ValueAnimator.ofFloat(0.3f, 0.7f);
                    this.animator.setDuration(1000L);
                    this.animator.setInterpolator(new LinearInterpolator());
                    this.animator.setRepeatCount(ValueAnimator.INFINITE);
                    this.animator.setRepeatMode(ValueAnimator.REVERSE);
                    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            applyAnimatedAlpha(valueAnimator);
                        }
                    });
                }
            }
            this.animator.start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        for (ImageView imageView : this.imageViews) {
            ImageLoaderHolder.loader.clear(imageView);
        }
        this.imageViews.clear();
        // Removing posted runnables keeps delayed loads and callbacks from running after the
        // holder leaves the window.
        for (Runnable pendingRunnable : this.pendingRunnables) {
            this.itemView.removeCallbacks(pendingRunnable);
        }
        this.pendingRunnables.clear();
    }

    private void applyAnimatedAlpha(ValueAnimator animation) {
        // ValueAnimator.ofFloat yields Float values, hence the cast.
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        for (View view : getAnimatedViews()) {
            view.setAlpha(animatedValue);
        }
    }
}
