/*
 * Builds a file-backed disk cache in a directory supplied on demand, creating the directory if it
 * is missing and returning null when no usable directory is available.
 */
package com.netease.cloudgame.tv.support;

import java.io.File;

public class DiskCacheFactory implements DiskCache.Factory {
  public interface CacheDirectoryProvider {
    File getCacheDirectory();
  }

  private final CacheDirectoryProvider provider;
  private final long diskCacheSize;

  public DiskCacheFactory(CacheDirectoryProvider provider, long diskCacheSize) {
    this.diskCacheSize = diskCacheSize;
    this.provider = provider;
  }

  @Override
  public DiskCache build() {
    // The directory is requested at build time, not at construction, so each build uses the
    // provider's current answer.
    File cacheDir = provider.getCacheDirectory();
    if (cacheDir == null) {
      return null;
    }
    if (cacheDir.isDirectory()) {
      return FileDiskCache.create(cacheDir, diskCacheSize);
    }
    // If creation fails, mkdirs returns false and the method returns null rather than building a
    // cache over a missing directory.
    if (cacheDir.mkdirs()) {
      return FileDiskCache.create(cacheDir, diskCacheSize);
    }
    return null;
  }
}
