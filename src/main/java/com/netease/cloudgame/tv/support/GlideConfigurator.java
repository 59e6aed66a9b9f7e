/*
 * Declares two Glide setup hooks: one receives a GlideBuilder for options, the other a Glide
 * instance and its Registry for components.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public interface GlideConfigurator {
    void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder);

    void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
            @NonNull com.bumptech.glide.Registry registry);
}
