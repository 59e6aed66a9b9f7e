/*
 * Gives the decoder a Surface over this view's SurfaceTexture and feeds a transform helper with
 * the view size, video size and rotation. Every change reapplies the helper's matrix to the view.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtcncg.EglBase;

/**
 * Texture render mode: the decoder draws into this view's surface, and the view scales and turns
 * the picture to fit.
 */
public class TextureRenderView extends TextureView
        implements RenderViewFactory.Renderer, DecoderRenderer.SurfaceCallback, TextureView.SurfaceTextureListener {
    private final RenderTransformHelper transform = new RenderTransformHelper();
    @Nullable
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        // Registered in the constructor, so the texture callbacks below fire from the first layout
        // on.
        setSurfaceTextureListener(this);
    }

    private void applyTransform() {
        Matrix matrix = transform.getTransformMatrix();
        if (matrix != null) {
            setTransform(matrix);
        }
    }

    @Override
    public void init(EglBase baseContext) {
        // Registers this view with Core as the decoder's surface callback; release removes it
        // again.
        Core.setSurfaceListener(this);
    }

    @Override
    public Point getRenderSize() {
        return new Point(getWidth(), getHeight());
    }

    @Override
    public int getRenderRotateDegrees() {
        return transform.getRotateDegrees();
    }

    @Override
    public void setRenderRotateDegrees(int degrees) {
        transform.setRotateDegrees(degrees);
        // Posted to the view's thread, where the matrix is applied with the new rotation.
        post(this::applyTransform);
    }

    @Override
    public void release() {
        // Unregistered first, then the Surface is released and cleared, so getSurface returns null
        // afterwards.
        Core.setSurfaceListener(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Nullable
    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public int getGameRotation() {
        return transform.getRotateDegrees();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // This is the video size the decoder reports, not the view size; it is posted so the
        // helper is updated on the view's thread.
        post(() -> {
            transform.setVideoSize(width, height);
            applyTransform();
        });
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        // The Surface wraps the new texture and stays until release or until the texture is
        // destroyed.
        surface = new Surface(texture);
        transform.setViewSize(width, height);
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        transform.setViewSize(width, height);
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        // Returning true lets TextureView release the SurfaceTexture; the Surface reference is
        // dropped, so getSurface returns null.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
