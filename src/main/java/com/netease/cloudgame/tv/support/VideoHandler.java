/*
 * Holds the play screen's current quality, fps, video size and orientation in public fields that
 * callers set and read directly. It also forwards quality actions to the bound GameRuntime and to
 * the listener. bind must come before dispatch for the runtime to get anything; until then only
 * the listener hears the action.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;

/**
 * The stream's picture settings as the play screen shows them.
 */
public class VideoHandler implements PointerEventHandler {
    @Nullable
    private Listener listener;
    @Nullable
    private View inputView;
    @Nullable
    private GameRuntime runtime;
    /** The running stream's quality and fps, as the last change set them. */
    public String quality;
    public String fps;
    /** The stream's video size and the screen orientation it is shown in, as the last resize set them. */
    @Nullable
    public PointF videoSize;
    public int orientation;


    /** Posted on the global bus when the running stream's quality (first) or fps (second) changes. */
    public static final class VideoChangeEvent {
        public final String first;
        public final String second;

        public VideoChangeEvent(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /** The view whose input the pointer events come from, and the runtime of the stream shown. */
    public void bind(View inputView, GameRuntime runtime) {
        this.inputView = inputView;
        this.runtime = runtime;
    }

    /**
     * This only stores the pair; no VideoChangeEvent is posted here.
     */
    public void updateQuality(String quality, String fps) {
        this.quality = quality;
        this.fps = fps;
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks the running stream for another quality (the menu's quality panel): the runtime sends it
     * to the gateway (game_set_quality); the listener is told too.
     */
    @Override
    public void dispatch(String action) {
        if (runtime != null) {
            // The action string is passed unchanged, with a null second argument.
            runtime.callNative(action, null);
        }
        // The field is read once into a local, so the check and the call are sure to use the same
        // listener object.
        Listener target = listener;
        if (target != null) {
            target.onEvent(action, "");
        }
    }

    /** The stream view's orientation changed (GamingView): the video is shown at this size now. */
    public void updateVideoSize(int orientation, PointF size) {
        this.orientation = orientation;
        // Stores the caller's PointF object itself, not a copy, so later changes to it show
        // through videoSize.
        this.videoSize = size;
    }

    /**
     * Whether the stream view takes a rotation of the cloud game itself; it does not here, so
     * OrientationHandler turns the activity (or, on TV, posts the new orientation).
     */
    public boolean handleRotate(boolean portrait) {
        // Returns false whatever portrait is.
        return false;
    }
}
