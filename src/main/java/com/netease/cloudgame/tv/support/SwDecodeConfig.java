/*
 * One shared config: getConfig switches the shared flags to software decoding, and
 * attachLayoutListener forwards each new layout of a view to the input scaler.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

import androidx.annotation.NonNull;

import com.quavino.gaming.core.input.pc.InputScaler;

/**
 * The RTC config of the software-decoding path, which GameLayoutManager picks instead of
 * FastHwDecodeConfig: video is decoded in software only, and the render view's bounds feed the
 * input scaler as on the hardware path.
 */
public final class SwDecodeConfig extends HwDecodeConfig {
    private static final SwDecodeConfig INSTANCE = new SwDecodeConfig();

    public static SwDecodeConfig getInstance() {
        return INSTANCE;
    }

    public SwDecodeConfig getConfig() {
        // Changes the shared instance, so every holder of it sees the software flags afterwards.
        enableHardware = false;
        enableSoftware = true;
        forceSoftware = true;
        softwareDecode = true;
        return this;
    }

    @Override
    public boolean isSoftwareCodec() {
        return true;
    }

    public void attachLayoutListener(@NonNull View view) {
        // Bounds are passed as left, top, width, height, so left 0 and right 1920 give a width of
        // 1920. Each call adds one more listener.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                InputScaler.setViewBounds(left, top, right - left, bottom - top));
    }
}
