// Stand-in for the super-resolution library com.netease.cg.hevc, which no registry serves: only
// the members the app calls. It scales nothing; it keeps its switch and the surface it is given.
package com.netease.cg.hevc;

import android.content.Context;
import android.media.Image;
import android.view.Surface;

public class SRManager {
    public interface ISurfaceProvider {
        Surface getSurface();
    }

    public interface OnSurfaceTextureAvailable {
        void onTextureChange(Surface surface);
    }

    private static final SRManager INSTANCE = new SRManager();

    private boolean enabled;
    private ISurfaceProvider provider;

    public static SRManager getInst() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void prepare(Context context, ISurfaceProvider provider) {
        this.provider = provider;
    }

    /**
     * The frame is dropped: there is no scaler to draw it on the provider's surface.
     */
    public void onFrame(Image image) {
        Util.logD("frame " + image.getWidth() + "x" + image.getHeight() + (enabled && provider != null ? "" : " (off)"));
    }

    public void destroy() {
        provider = null;
    }
}
