/*
 * Loads images into views through Glide and clears them again. The request builder decides how an
 * image is loaded, and this class only runs it.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The image loader the app uses, built on Glide.
 */
public class DefaultImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView view, ImageRequestBuilder request) {
        // The request builder turns Glide's request manager for the context into a request. into
        // binds that request to the view, so a later load into the same view replaces it.
        request.buildRequest(Glide.with(context)).into(view);
    }

    @Override
    public void clear(ImageView view) {
        // Clears through the application's request manager, so clearing still works after the
        // view's activity is destroyed, which an activity-bound manager would refuse.
        Glide.with(view.getContext().getApplicationContext()).clear(view);
    }
}
