package com.netease.cloudgame.tv.support;

import android.graphics.Matrix;
import android.graphics.Point;

import androidx.annotation.Nullable;

/**
 * A helper for calculate transform matrix.
 */
public final class ScaleHelper {

    /**
     * Orientation of render, true represents portrait otherwise landscape.
     */
    private volatile boolean portrait;

    /**
     * Pixel width of game video.
     */
    private int videoWidth;

    /**
     * Pixel height of game video.
     */
    private int videoHeight;

    /**
     * Pixel width of surface.
     */
    private int surfaceWidth;

    /**
     * Pixel height of surface.
     */
    private int surfaceHeight;


    public ScaleHelper() {
        portrait = false;
        videoWidth = videoHeight = 0;
        surfaceHeight = surfaceWidth = 0;
    }

    /**
     * Calculate size of surface for aspect fill. Sized the surface to fill the view, with some cropping but preserving the other
     *
     * @param defaultWidth  default pixel width of surface if executed calculations fail
     * @param defaultHeight default pixel height of surface if executed calculations fail
     * @return An equivalent point representing the size of surface in rotation of {@link ScaleHelper#getRotation()}.
     */
    public Point scaleAspectFill(int defaultWidth, int defaultHeight) {
        // Any unknown or non-positive size returns the defaults unchanged.
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return new Point(defaultWidth, defaultHeight);
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // Ratios are height over width. Example: video 1920x1080 gives 0.5625, and surface
        // 1280x960 gives 0.75.
        float videoRatio = videoHeight * 1.0f / videoWidth;
        float surfaceRatio = surfaceHeight * 1.0f / surfaceWidth;
        // The smaller ratio side is stretched so the video covers the surface. In the example,
        // scaleX = 0.75 / 0.5625 = 1.333, giving 1706x960 after truncation.
        if(videoRatio > surfaceRatio) {
            scaleY = scaleY * (videoRatio / surfaceRatio);
        } else {
            scaleX = scaleX * (surfaceRatio / videoRatio);
        }

        Core.getLogger().log("ScaleHelper", "scaleAspectFill", "sw:" + surfaceWidth
                + ",sh:" + surfaceHeight
                + ",vw:" + videoWidth
                + ",vh:" + videoHeight
                + ",port:" + portrait
                + ",scaleX:" + scaleX
                + ",scaleY" + scaleY);
        // In portrait the result swaps axes to match the 90 degree rotation reported by
        // getRotation.
        if(portrait) {
            return new Point((int) (surfaceHeight * scaleY), (int) (surfaceWidth * scaleX));
        } else {
            return new Point((int) (surfaceWidth * scaleX), (int) (surfaceHeight * scaleY));
        }
    }

    /**
     * Get the rotation of render.
     *
     * @return 90 if the orientation is portrait, otherwise 0.
     */
    public int getRotation() {
        return portrait ? 90 : 0;
    }

    /**
     * Get the scale matrix.
     *
     * @return matrix used to scale.
     */
    @Nullable
    public Matrix getScaleMatrix() {
        // Returns null until both surface and video sizes are known and positive.
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoHeight <= 0 || videoWidth <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float videoRatio = videoHeight * 1.0f / videoWidth;
        float surfaceRatio = surfaceHeight * 1.0f / surfaceWidth;
        // In portrait the surface ratio is inverted to width over height. Example: a 1080x1920
        // surface gives 0.5625, with scaleY 0.5625 and scaleX 1.778, to undo the axis swap caused
        // by the rotation.
        if (portrait) {
            surfaceRatio = 1.0f / surfaceRatio;
            scaleY = surfaceRatio;
            scaleX = 1.0f / surfaceRatio;
            matrix.preRotate(90, surfaceWidth / 2f, surfaceHeight / 2f);
        }
        if (videoRatio > surfaceRatio) {
            scaleY = scaleY * (videoRatio / surfaceRatio);
        } else {
            scaleX = scaleX * (surfaceRatio / videoRatio);
        }
        // Pre-concatenation means points are scaled first and then rotated, both about the surface
        // centre.
        matrix.preScale(scaleX, scaleY, surfaceWidth / 2f, surfaceHeight / 2f);
        Core.getLogger().log("scaleAspectFill " +
                ",sw:" + surfaceWidth +
                ",sh:" + surfaceHeight +
                ",vw:" + videoWidth +
                ",vh:" + videoHeight +
                ",port:" + portrait +
                ",scaleX:" + scaleX +
                ",scaleY" + scaleY);
        return matrix;
    }

    /**
     * Set the latest size of surface.
     *
     * @param width pixel of width.
     * @param height pixel of height.
     * @return True if the width or height changes, otherwise return false.
     */
    public boolean layoutSurface(int width, int height) {
        // The new size is stored even when unchanged. Only the return value and the log depend on
        // the change.
        boolean changed = surfaceWidth != width || surfaceHeight != height;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (changed) {
            Core.getLogger().log("ScaleHelper", "layoutSurface ,sw:" + width + ",sh:" + height);
        }
        return changed;
    }

    /**
     * Set the latest size of video render.
     *
     * @param width pixel of width.
     * @param height pixel of height.
     */
    public void layoutVideo(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        Core.getLogger().log("ScaleHelper", "layoutVideo ,vw:" + width + ",vh:" + height);
    }

    /**
     * Set video render rotate degrees.
     *
     * @param rotate degrees of rotation; 90 and 270 mean portrait.
     * @return True if orientation changes, otherwise return false.
     */
    public boolean setRenderRotateDegrees(int rotate) {
        boolean port;
        // Only 90 and 270 count as portrait. 180, -90 or any other value is landscape.
        if (rotate == 90 || rotate == 270) {
            port = true;
        } else {
            port = false;
        }
        boolean changed = port != portrait;
        this.portrait = port;
        Core.getLogger().log("ScaleHelper", "setRenderRotateDegrees ,isPort:" + portrait);
        return changed;
    }
}
