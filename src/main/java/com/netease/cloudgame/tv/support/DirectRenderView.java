/*
 * A SurfaceView whose holder callbacks keep the current Surface in a field, which reaches the
 * decoder through getSurface. init registers the view with Core as the surface listener and
 * release removes it, so the two calls bracket its use. The rotation set on the renderer side is
 * also what getGameRotation reports to the decoder.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Point;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtcncg.EglBase;

/**
 * Direct render mode: the decoder renders straight onto this view's surface, paced by
 * DirectRenderQueue. The surface can't turn the picture, so the rotation is only handed to the
 * decoder.
 */
public class DirectRenderView extends SurfaceView
        implements RenderViewFactory.Renderer, DecoderRenderer.SurfaceCallback, SurfaceHolder.Callback {
    private int rotateDegrees;
    @Nullable
    private Surface surface;

    public DirectRenderView(Context context) {
        super(context);
        // Registering in the constructor makes the surface field follow the holder from its first
        // creation on.
        getHolder().addCallback(this);
    }

    @Override
    public void init(EglBase baseContext) {
        // Core gets this view as its surface listener; nothing is done with the EGL context in
        // this mode.
        Core.setSurfaceListener(this);
    }

    @Override
    public Point getRenderSize() {
        return new Point(getWidth(), getHeight());
    }

    @Override
    public int getRenderRotateDegrees() {
        return rotateDegrees;
    }

    @Override
    public void setRenderRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    @Override
    public void release() {
        Core.setSurfaceListener(null);
    }

    @Nullable
    @Override
    public Surface getSurface() {
        // Null until surfaceCreated and again after surfaceDestroyed, so callers must check it.
        return surface;
    }

    @Override
    public int getGameRotation() {
        return rotateDegrees;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Core.getLogger().log("DirectRenderView", "video size", width, height);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surface = holder.getSurface();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Format or size changes re-read the surface so the field stays current.
        surface = holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surface = null;
    }
}
