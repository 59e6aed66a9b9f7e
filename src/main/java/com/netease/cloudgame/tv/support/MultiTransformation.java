/*
 * Chains Transformations over one resource, feeding each output into the next and recycling
 * intermediate results. equals, hashCode and the disk-cache key all derive from the ordered list,
 * so chains with the same steps in the same order compare equal and share a key.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

/**
 * Applies a series of {@link Transformation Transformations} to a resource.
 *
 * <p>Transformations will be applied in the order given in the array passed
 * to the constructor of this class.</p>
 *
 */
@SuppressWarnings("unused")
public class MultiTransformation<T> implements Transformation<T> {

  /**
   * Fixed-size list view over the constructor's array, in the given order.
   */
  private final Collection<? extends Transformation<T>> transformations;

  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  public MultiTransformation(@NonNull Transformation<T>... transformationList) {
    // An empty chain is rejected at construction, so transform always runs at least one step.
    if (transformationList.length == 0) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    transformations = Arrays.asList(transformationList);
  }

  @Override
  @NonNull
  public Resource<T> transform(
      @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    Resource<T> previous = resource;

    for (Transformation<T> transformation : transformations) {
      Resource<T> transformed = transformation.transform(context, previous, outWidth, outHeight);

      // Recycles only an intermediate result: never the caller's original resource, and not when
      // the step returned its input unchanged. With steps A then B, A's output is recycled after B
      // runs, unless B returned that same object.
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        previous.recycle();
      }

      previous = transformed;
    }

    return previous;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Every step contributes in order, so reordering the steps changes the key.
    for (Transformation<T> transformation : transformations) {
      transformation.updateDiskCacheKey(messageDigest);
    }
  }

  @Override
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  public boolean equals(Object object) {
    if (object instanceof MultiTransformation) {
      MultiTransformation<?> other = (MultiTransformation<?>) object;
      return transformations.equals(other.transformations);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return transformations.hashCode();
  }
}
