/*
 * Declares two abstract operations, load with a context and clear; every other method is a default
 * that builds an ImageRequestBuilder from a resource id or a URL and funnels into load. An
 * implementation therefore supplies only load and clear, and all the alias names end in the
 * three-argument load. The target variant is the exception: it bypasses the loader entirely.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images into views; the screens that show images call it through ImageLoaderHolder.
 */
public interface ImageLoader {

    /**
     * Loads the request into the view; the load follows the context's lifecycle.
     */
    void load(Context context, ImageView view, ImageRequestBuilder request);

    /**
     * Cancels the view's load and frees what it showed.
     */
    void clear(ImageView view);

    default void load(ImageView view, ImageRequestBuilder request) {
        // Takes the context from the view, so the load follows the lifecycle of the context the
        // view belongs to.
        load(view.getContext(), view, request);
    }

    default void loadImage(ImageView view, ImageRequestBuilder request) {
        load(view, request);
    }

    default void loadImage(Context context, ImageView view, int resId) {
        // A resource id becomes a one-argument request; loadResource, loadTag and display with an
        // id all end here.
        load(context, view, new ImageRequestBuilder(resId));
    }

    default void loadResource(ImageView view, int resId) {
        loadImage(view.getContext(), view, resId);
    }

    default void loadTag(Context context, ImageView view, int resId) {
        loadImage(context, view, resId);
    }

    default void display(Context context, ImageView view, String url) {
        load(context, view, new ImageRequestBuilder(url));
    }

    /** Shows a drawable resource. */
    default void display(Context context, ImageView view, int resId) {
        loadImage(context, view, resId);
    }

    /** Loads a URL, showing the placeholder meanwhile and the error image if it fails. */
    default void display(Context context, ImageView view, String url, int placeholderResId, int errorResId) {
        // The builder takes the error id before the placeholder id, the reverse of this method's
        // parameter order.
        load(context, view, new ImageRequestBuilder(url, errorResId, placeholderResId));
    }

    // The names the play screen's dialogs and input handlers call.

    default void loadResource(Context context, ImageView view, int resId) {
        loadImage(context, view, resId);
    }

    default void loadImage(Context context, ImageView view, String url, int placeholderResId, int errorResId) {
        display(context, view, url, placeholderResId, errorResId);
    }

    /** Hands the drawable resource to the target. */
    default void loadImage(Context context, ResourceTarget<android.graphics.drawable.Drawable> target, int resId) {
        // Reads the drawable synchronously through ContextCompat and never calls load, so no
        // loader implementation is involved; when getDrawable returns null, the target is never
        // called.
        android.graphics.drawable.Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            target.onResourceReady(drawable);
        }
    }
}
