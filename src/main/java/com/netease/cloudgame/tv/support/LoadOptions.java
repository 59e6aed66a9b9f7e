package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Option;

import java.security.MessageDigest;

/**
 * Option values keyed by {@link Option}.
 */
public final class LoadOptions implements Digestible {
  /**
   * equals, hashCode and the digest all depend only on this map. Two instances holding the same
   * entries are therefore interchangeable as keys.
   */
  private final ArrayMap<Option<?>, Object> values =
      new CachedHashArrayMap<>();

  /**
   * This unchecked cast holds because set only stores a T under an Option<T>.
   */
  private static <T> void updateEntry(@NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) {
    option.update((T) value, messageDigest);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Only explicitly stored entries reach the digest. An option left unset and one set to its
    // default value read the same through get, but they digest and compare differently.
    for (int i = 0; i < values.size(); i++) {
      Option<?> key = values.keyAt(i);
      Object value = values.valueAt(i);

      updateEntry(key, value, messageDigest);
    }
  }

  /**
   * Returns the option value or its default if there is none.
   */
  @Nullable
  public <T> T get(@NonNull Option<T> option) {
    return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
  }

  /**
   * Copies all values of the given options into these options.
   */
  public void putAll(@NonNull LoadOptions other) {
    // On a key present in both, the value from other replaces the existing one.
    values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
  }

  /**
   * Set the value of an option.
   *
   * @param t the option to set the value of.
   * @param value the value to set the option to.
   * @param <T> The type of the option value.
   */
  @NonNull
  public <T> LoadOptions set(@NonNull Option<T> t, @NonNull T value) {
    values.put(t, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LoadOptions) {
      LoadOptions other = (LoadOptions) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }


}
