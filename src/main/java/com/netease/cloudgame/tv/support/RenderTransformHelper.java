/*
 * Builds a TextureView matrix from the view size, the video size and the rotation, which callers
 * set first; getTransformMatrix then reads all of them.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

/**
 * The transform that shows a video, turned by the render rotation, as large as fits in the view
 * and centred, for a TextureView (which stretches its content to the view first).
 */
public final class RenderTransformHelper {
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private int rotateDegrees;

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getRotateDegrees() {
        return rotateDegrees;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    /**
     * Null until both the view and the video have a size.
     */
    @Nullable
    public Matrix getTransformMatrix() {
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        // A quarter turn swaps the sides that must fit in the view; negative angles such as -90
        // count as turned too.
        boolean turned = rotateDegrees % 180 != 0;
        float contentWidth = turned ? videoHeight : videoWidth;
        float contentHeight = turned ? videoWidth : videoHeight;
        // Fit scale: a 1920x1080 view and a 1280x720 video turned by 90 give content of 720x1280
        // and a scale of min(2.67, 0.84375) = 0.84375.
        float scale = Math.min(viewWidth / contentWidth, viewHeight / contentHeight);
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        Matrix matrix = new Matrix();
        // Divides by the view size because the view has already stretched the video to fill it. In
        // the example both factors are 0.5625, which gives 1080x607.5 before rotation and
        // 607.5x1080 after it.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, centerX, centerY);
        matrix.postRotate(rotateDegrees, centerX, centerY);
        return matrix;
    }
}
