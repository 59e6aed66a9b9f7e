/*
 * Chooses a view target for an ImageView from the requested transcode class. Exactly Bitmap gets a
 * bitmap target, and Drawable or any subclass of it gets a drawable target. Every other class is
 * rejected with IllegalArgumentException.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ImageTargetFactory {

    public @NonNull
    <Z> ViewTarget<ImageView, Z> buildTarget(@NonNull ImageView imageView, @NonNull Class<Z> transcodeClass) {
        if (Bitmap.class.equals(transcodeClass)) {
            return (ViewTarget<ImageView, Z>) new BitmapImageTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(transcodeClass)) {
            return (ViewTarget<ImageView, Z>) new DrawableImageTarget(imageView);
        }
        throw new IllegalArgumentException("Unhandled class: " + transcodeClass
            + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
