/*
 * Builds a cache key from the app's default key plus the night-mode bits of the current UI mode.
 * The same key therefore differs between day and night configurations, both in its digest and in
 * equals.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A {@link Digestible} that combines another key with the night-mode bits of the UI mode.
 */
public final class UiModeKey implements Digestible {
    private final int uiMode;
    private final Digestible key;

    private UiModeKey(int uiMode, Digestible key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @NonNull
    public static Digestible create(@NonNull Context context) {
        Digestible key = DefaultKeyFactory.create(context);
        // Only the night-mode bits are kept, so other UI mode changes do not change the key.
        int uiMode = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;

        return new UiModeKey(uiMode, key);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest digest) {
        key.updateDigest(digest);
        // Appends four big-endian bytes of the mode after the wrapped key's digest input.
        digest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UiModeKey)) {
            return false;
        }
        UiModeKey that = (UiModeKey) o;
        // Equal only if both the night-mode bits and the wrapped key match.
        return uiMode == that.uiMode && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return Dimensions.hash(key, uiMode);
    }
}
