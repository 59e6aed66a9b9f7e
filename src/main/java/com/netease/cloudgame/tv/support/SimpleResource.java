/*
 * Glide resource wrapping one non-null value: the constructor rejects null, getSize always reports
 * 1 and recycle does nothing, so the value is never pooled or freed here.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
