/*
 * A TextureView that supplies the output Surface to SRManager. It wraps each new SurfaceTexture in
 * a Surface, stores it and reports it to an optional OnSurfaceTextureAvailable listener. View
 * size, video size and rotation go into a RenderTransformHelper. init prepares SRManager with this
 * view and registers it with Core; release and texture destruction both destroy SRManager. The
 * texture listener is attached on window attach and removed on detach. setTransform is overridden
 * to do nothing, so applyTransform computes a matrix but the view keeps its default transform.
 */
package com.netease.android.cloudgame.rtc.sr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cg.hevc.SRManager;
import com.netease.cg.hevc.Util;
import com.netease.cloudgame.tv.support.Core;
import com.netease.cloudgame.tv.support.DecoderRenderer;
import com.netease.cloudgame.tv.support.RenderTransformHelper;
import com.netease.cloudgame.tv.support.RenderViewFactory;

import org.webrtcncg.EglBase;

public class SrTextureView extends TextureView
        implements SRManager.ISurfaceProvider, RenderViewFactory.Renderer, DecoderRenderer.SurfaceCallback {
    @Nullable
    private Surface surface = null;
    private final RenderTransformHelper sizeHelper = new RenderTransformHelper();
    @Nullable
    private SRManager.OnSurfaceTextureAvailable surfaceListener = null;
    private final SurfaceTextureListener textureListener = new SurfaceTextureListener() {
        // Compared by identity so that a Surface is created only for a new SurfaceTexture.
        // onSurfaceTextureUpdated fires on every frame and would otherwise allocate a Surface each
        // time.
        private SurfaceTexture lastTexture;

        private void updateSurface(@NonNull SurfaceTexture surface) {
            if (lastTexture != surface) {
                setSurface(new Surface(surface));
                lastTexture = surface;
                Util.logD("onSurfaceTextureUpdated:" + surface);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            sizeHelper.setViewSize(width, height);
            updateSurface(surfaceTexture);
            applyTransform();

            Util.logD("onSurfaceTextureAvailable,w:" + width + ",h:" + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            // Resetting lastTexture ensures that any later texture, even the same object, produces
            // a fresh Surface.
            SRManager.getInst().destroy();
            lastTexture = null;

            Util.logD("onSurfaceTextureDestroyed" + surfaceTexture);
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            sizeHelper.setViewSize(width, height);
            updateSurface(surfaceTexture);
            applyTransform();

            Util.logD("onSurfaceTextureSizeChanged,w:" + width + ",h:" + height);
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            updateSurface(surfaceTexture);
        }
    };

    public SrTextureView(Context context) {
        this(context, null);
    }

    public SrTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SrTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each construction installs the "NCG-SR" logger and turns SR on globally through the
        // SRManager singleton.
        Util.setLogImpl(new TagLogger("NCG-SR"));
        SRManager.getInst().setEnable(true);
    }

    private void applySize(int w, int h) {
        sizeHelper.setVideoSize(w, h);
        applyTransform();
    }

    private void applyTransform() {
        Matrix matrix = sizeHelper.getTransformMatrix();
        if (matrix != null) {
            setTransform(matrix);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Posted so that applySize runs on the view's UI thread, where the helper and the
        // transform are updated.
        post(() -> applySize(w, h));
    }

    @Override
    public void init(EglBase base) {
        // Registers this view as SRManager's surface provider and as Core's surface callback;
        // release undoes both.
        SRManager.getInst().prepare(getContext(), this);
        Core.setSurfaceListener(this);
    }

    @Override
    public int getGameRotation() {
        return sizeHelper.getRotateDegrees();
    }

    @Override
    public int getRenderRotateDegrees() {
        return sizeHelper.getRotateDegrees();
    }

    @Override
    public Point getRenderSize() {
        // No render size is reported.
        return null;
    }

    @Nullable
    @Override
    public Surface getSurface() {
        return surface;
    }

    /**
     * Replaces the stored Surface and notifies the listener if one is set; the previous Surface is
     * not released here.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (surfaceListener != null) {
            surfaceListener.onTextureChange(surface);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The listener is set before super.onAttachedToWindow, so it is in place when the texture
        // becomes available.
        setSurfaceTextureListener(textureListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setSurfaceTextureListener(null);
    }

    @Override
    public void release() {
        SRManager.getInst().destroy();
        Core.setSurfaceListener(null);
    }

    @Override
    public void setTransform(@Nullable Matrix transform) {
        // do nothing
    }

    @Override
    public void setRenderRotateDegrees(int renderRotateDegrees) {
        sizeHelper.setRotateDegrees(renderRotateDegrees);
        // Posted so the transform is recomputed on the UI thread after the helper's rotation has
        // been updated.
        post(this::applyTransform);
    }

    public static class TagLogger implements Util.Logger {
        public TagLogger(String tag) {
        }
    }
}
