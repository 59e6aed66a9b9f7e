/*
 * An immutable value passed from the input layer to its host: all fields are public and final, and
 * the four-argument constructor delegates with a null size.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * What the input layer asks its host to draw for one key of a mapping: the key's text, where it
 * goes on the layout, and the kind of key (such as "game_pad_key" or "mouse_key").
 */
public final class KeyViewData {
    public final String text;
    public final PointF position;
    public final FrameLayout layout;
    public final String type;
    /** The key's size in pixels, or null for the host's default size. */
    @Nullable
    public final Point size;

    public KeyViewData(String text, PointF position, FrameLayout layout, String type) {
        this(text, position, layout, type, null);
    }

    public KeyViewData(String text, PointF position, FrameLayout layout, String type, @Nullable Point size) {
        this.text = text;
        // The PointF is kept by reference, so later changes to it show through here.
        this.position = position;
        this.layout = layout;
        this.type = type;
        this.size = size;
    }
}
