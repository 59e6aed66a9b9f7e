package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base Glide module that changes no options and keeps manifest parsing on.
 */
public abstract class BaseGlideModule extends GlideModuleBase {
  public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.b builder) {
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }
}
