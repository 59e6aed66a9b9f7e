/*
 * Abstract Glide library module whose applyOptions leaves the builder unchanged and which keeps
 * manifest parsing of Glide modules enabled.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;
import com.bumptech.glide.module.LibraryGlideModule;

public abstract class BaseGlideModule extends LibraryGlideModule {
  public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }
}
