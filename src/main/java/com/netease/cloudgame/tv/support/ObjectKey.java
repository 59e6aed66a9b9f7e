package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Wraps an {@link Object} to be used inside cache keys, identified by its {@code toString()},
 * {@code equals()} and {@code hashCode()}.
 */
public final class ObjectKey implements Digestible {
  private final Object object;

  public ObjectKey(@NonNull Object object) {
    this.object = Objects.requireNonNull(object);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // The digest uses toString() in CHARSET while equality uses equals()/hashCode(). Two equal
    // objects with different toString() output therefore give different digests.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
