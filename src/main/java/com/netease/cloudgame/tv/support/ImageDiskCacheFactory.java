/*
 * Glide disk-cache factory that puts the image cache in a named subdirectory of the app's internal
 * cache directory.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import java.io.File;

public final class ImageDiskCacheFactory extends DiskCacheFactory {
  public ImageDiskCacheFactory(Context context) {
    // 262144000 bytes is 250 MiB (250 × 1024 × 1024).
    this(context, "image_manager_disk_cache", 262144000L);
  }

  public ImageDiskCacheFactory(final Context context, final String diskCacheName, long diskCacheSize) {
    super(new DiskCacheFactory.CacheDirectoryProvider() {
      @Override
      public File getDirectory() {
        File cacheDir = context.getCacheDir();
        // Resolved on each getDirectory call; a null cache directory yields null, and a null name
        // uses the cache directory itself.
        if (cacheDir == null) {
          return null;
        }
        if (diskCacheName != null) {
          return new File(cacheDir, diskCacheName);
        }
        return cacheDir;
      }
    }, diskCacheSize);
  }
}
