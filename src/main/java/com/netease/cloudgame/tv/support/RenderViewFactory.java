/*
 * Creates the render view chosen by the render mode, inserts it as the bottom child of a
 * ConstraintLayout and pins it to all four parent edges. The same object is returned as a Renderer
 * and added as a View, so every implementation must be both.
 */
package com.netease.cloudgame.tv.support;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.graphics.Point;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.netease.android.cloudgame.rtc.sr.SrTextureView;

import org.webrtcncg.EglBase;

public abstract class RenderViewFactory {

    public static Renderer create(ConstraintLayout layout, int id) {
        // value and view always end up holding the same object: value drives the layout work, view
        // is returned to the caller.
        View value = null;
        Renderer view = null;
        switch (Core.getLogger().renderMode) {
            case SUPPER_RESOLUTION_RENDER:
                SrTextureView srTextureView = new SrTextureView(layout.getContext());
                view = srTextureView;
                value = srTextureView;
                break;
            case DIRECT_RENDER:
                DirectRenderView directRenderView = new DirectRenderView(layout.getContext());
                value = directRenderView;
                view = directRenderView;
                break;
            case TEXTURE_RENDER:
                TextureRenderView textureRenderView = new TextureRenderView(layout.getContext());
                view = textureRenderView;
                value = textureRenderView;
                break;
            // Any mode other than the three listed falls back to SurfaceRenderView.
            default:
                SurfaceRenderView renderer = new SurfaceRenderView(layout.getContext());
                view = renderer;
                value = renderer;
        }

        // The id must be set before cloning, since ConstraintSet addresses views by id; index 0
        // puts the view behind existing children, and 0 by 0 params mean match-constraint sizing,
        // so the four connections make it fill the layout.
        value.setId(id);
        layout.addView(value, 0, new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet cs = new ConstraintSet();
        cs.clone(layout);
        cs.connect(id, START, PARENT_ID, START);
        cs.connect(id, END, PARENT_ID, END);
        cs.connect(id, TOP, PARENT_ID, TOP);
        cs.connect(id, BOTTOM, PARENT_ID, BOTTOM);
        cs.applyTo(layout);
        Core.getLogger().put("render impl", value);
        return view;
    }

    public interface Renderer {
        Point getRenderSize();
        void init(EglBase baseContext);
        int getRenderRotateDegrees();
        void setRenderRotateDegrees(int degrees);
        void release();
    }
}
