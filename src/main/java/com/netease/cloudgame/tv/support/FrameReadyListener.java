/*
 * Callback run on the UI thread with a frame index and a game config, which may be null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public interface FrameReadyListener {
    @UiThread
    void onFrameReady(int frameIndex, @Nullable GameConfig gameConfig);
}
