/*
 * Displays Glide-loaded resources in an ImageView, handing each one to the subclass through
 * setResource and starting it when it is Animatable. A resource that is Animatable is kept so that
 * onStart and onStop can restart or pause it with the host lifecycle. Placeholder, error and
 * cleared states first reset the resource to null and then show their own drawable through
 * setDrawable. When a transition accepts the resource through this ViewAdapter, the transition
 * puts the image on the view, and only the animation is started here.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class AnimatableImageTarget<Z> extends  ViewTarget <ImageView, Z> implements Transition.ViewAdapter {

    /**
     * Holds the current resource only when it implements Animatable, and null otherwise, so
     * onStart and onStop do nothing for static images.
     */
    @Nullable
    private Animatable animatable;

    public AnimatableImageTarget(ImageView view) {
        super(view);
    }

    /**
     * Starts an animated resource as soon as it is assigned; a null or non-animated resource
     * clears the reference.
     */
    private void applyAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    private void setResourceInternal(@Nullable Z resource) {
        setResource(resource);
        applyAnimatable(resource);
    }

    /**
     * @param resource The resource to display.
     */
    protected abstract void setResource(@Nullable Z resource);

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The error drawable is applied after the resource state is reset, so it is the last thing
        // set on the view.
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> glideAnimation) {
        // A transition that returns true has placed the resource itself through this ViewAdapter,
        // so setResource is skipped and only the animation is started.
        if (glideAnimation == null || !glideAnimation.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            applyAnimatable(resource);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        setResourceInternal(null);
        setDrawable(placeholderDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Stops the animation before setResourceInternal(null) drops the only reference to it,
        // which would leave no way to stop it later.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    /**
     * Sets the current drawable on the view using {@link ImageView#setImageDrawable(Drawable)} by
     * default. Can be overridden to set the drawable in some other way.
     *
     * @param drawable the drawable to display
     */
    public void setDrawable(Drawable drawable) {
        // Writes to the ImageView that ViewTarget keeps in its protected view field.
        view.setImageDrawable(drawable);
    }
}
