/*
 * A FrameLayout subclass with only the Context constructor, so layout XML can't inflate it and
 * code must create it.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.widget.FrameLayout;

/** The overlay assist's layer over the stream, holding its key and touch layouts. */
public final class DragOverlayLayout extends FrameLayout {
    public DragOverlayLayout(Context context) {
        super(context);
    }
}
