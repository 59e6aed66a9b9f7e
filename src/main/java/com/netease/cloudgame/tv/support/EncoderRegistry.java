package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.ResourceEncoder;

/** Contains an ordered list of {@link ResourceEncoder}s and their associated types. */
public class EncoderRegistry {
  /**
   * Order matters, because get returns the first matching entry.
   */
  private final List<Entry<?>> encoders = new ArrayList<>();

  /** Adds the given encoder for the given data class to the end of the current list. */
  public synchronized <Z> void append(
      @NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
    encoders.add(new Entry<>(dataClass, encoder));
  }

  /**
   * Returns the first encoder, in the order encoders were added, whose data class is assignable
   * from the given class.
   *
   * @param dataClass The class of data the encoder can encode.
   * @param <Z> The type of data the encoder can encode.
   */
  @Nullable
  public synchronized <Z> ResourceEncoder<Z> get(@NonNull Class<Z> dataClass) {
    int size = encoders.size();
    for (int i = 0; i < size; i++) {
      @SuppressWarnings("unchecked")
      Entry<Z> entry = (Entry<Z>) encoders.get(i);
      // Matching uses assignability, so an entry for a supertype also serves its subclasses. For
      // example, an entry for Object placed first would handle every class.
      if (entry.handles(dataClass)) {
        return entry.encoder;
      }
    }
    return null;
  }

  /** Puts the given encoder for the given data class at the start of the list. */
  public synchronized <Z> void prepend(
      @NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
    // A prepended entry takes priority over every existing entry, including broader supertype
    // entries.
    encoders.add(0, new Entry<>(dataClass, encoder));
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;
    final ResourceEncoder<T> encoder;

    Entry(@NonNull Class<T> dataClass, @NonNull ResourceEncoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
