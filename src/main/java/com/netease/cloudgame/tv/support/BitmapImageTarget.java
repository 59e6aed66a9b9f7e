/*
 * Displays a Bitmap resource by handing it to the target ImageView's setImageBitmap.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageTarget extends AnimatableImageTarget<Bitmap> {
    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
