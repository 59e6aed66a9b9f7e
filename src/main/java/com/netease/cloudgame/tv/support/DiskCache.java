package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * An interface for writing data to a on-disk cache.
 */
public interface DiskCache {
  /**
   * An interface to write data to a given {@link File}.
   */
  interface Writer {
    /**
     * Write data to the given {@link File} and return {@code true} if all the data
     * was written successfully, {@code false} otherwise.
     *
     * @param file The {@link File} to write data to.
     */
    boolean write(@NonNull File file);
  }

  /**
   * An interface for creating a new disk cache.
   */
  interface Factory {
    /**
     * Returns a new instance of {@link DiskCache} or
     * {@code null} if one cannot be created.
     */
    @Nullable
    DiskCache build();
  }

  /**
   * Writes to the file for the given key.
   *
   * @param key    The key for the resource.
   * @param writer The writer to use to write to the file for the key.
   */
  void put(Digestible key, Writer writer);

  /**
   * Get the {@link File} for the given key.
   */
  @Nullable
  File get(Digestible key);
}
