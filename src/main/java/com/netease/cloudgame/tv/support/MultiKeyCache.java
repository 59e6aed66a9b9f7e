/*
 * An LRU cache keyed by a model plus a width and height, with key objects reused through a shared
 * pool. A lookup borrows a pooled key and returns it at once. A key passed to put is owned by the
 * cache until eviction hands it back to the pool.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

public class MultiKeyCache<A, B> {
  private final LruCache<Key<A>, B> cache;

  public MultiKeyCache(long size) {
    this.cache = new LruCache<Key<A>, B>(size) {
      @Override
      protected void onItemEvicted(@NonNull Key<A> key, @Nullable B value) {
        key.recycle();
      }
    };
  }

  @Nullable
  public B get(A model, int width, int height) {
    Key<A> key = Key.obtain(model, width, height);
    B result = cache.get(key);
    // The lookup key goes straight back to the pool because the cache never holds it; only keys
    // passed to put are kept.
    key.recycle();
    return result;
  }

  public void put(A model, int width, int height, B image) {
    Key<A> key = Key.obtain(model, width, height);
    cache.put(key, image);
  }

  @VisibleForTesting
  static final class Key<A> {
    private static final Queue<Key<?>> POOL = Util.createQueue(0);
    private A model;
    private int width;
    private int height;

    static <A> Key<A> obtain(A model, int width, int height) {
      Key<A> result;
      synchronized (POOL) {
        result = (Key<A>) POOL.poll();
      }
      if (result == null) {
        result = new Key<>();
      }
      result.init(model, width, height);
      return result;
    }

    private void init(A model, int width, int height) {
      this.model = model;
      this.width = width;
      this.height = height;
    }

    public void recycle() {
      synchronized (POOL) {
        POOL.offer(this);
      }
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof Key) {
        Key<?> o = (Key<?>) other;
        return width == o.width && height == o.height && model.equals(o.model);
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = height;
      result = 31 * result + width;
      // For height 2 and width 3 this gives (2*31+3)*31 = 2015 plus the model's hash; a null model
      // throws here and in equals.
      result = 31 * result + model.hashCode();
      return result;
    }

    private Key() {
    }
  }
}
