/*
 * Implementations receive stage progress, queue updates and the final result. onResult's session
 * and extra are nullable and must be checked before use.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * What the screen that started a launch hears from LaunchDelegate: the progress of each stage, the
 * queue position, and the end (code 0 with the started session, else the error and its extra
 * data).
 */
public interface LaunchListener {
    void onProgress(DetectStatus status, int progress);

    void onResult(int code, String message, @Nullable VideoSession session, @Nullable String extra);

    void onQueuing(ConfigTag queue);
}
