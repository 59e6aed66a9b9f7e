/*
 * Adapts WebRTC's surface renderer to the Renderer interface: init hands it the shared EGL
 * context, the render size is the view's size, and the rotation is only a stored value.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.graphics.Point;

import org.webrtcncg.EglBase;
import org.webrtcncg.SurfaceViewRenderer;

/**
 * Default render mode: WebRTC's own renderer, which draws the frames the remote track hands it.
 * Its rotation is kept for the callers that ask; the renderer draws frames as they come.
 */
public class SurfaceRenderView extends SurfaceViewRenderer implements RenderViewFactory.Renderer {
    private int rotateDegrees;

    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public void init(EglBase baseContext) {
        // No renderer events listener is passed, so first-frame and resolution events go
        // unreported.
        init(baseContext.getEglBaseContext(), null);
    }

    @Override
    public Point getRenderSize() {
        // Reads 0 by 0 until the view has been laid out.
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
}
