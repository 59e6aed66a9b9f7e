/*
 * Process-wide singleton that holds the collaborators the video pipeline looks up statically: a
 * config, a stats reporter, a HwDecodeConfig used as logger, a render handler and a surface
 * callback. Every static accessor goes through getInstance, which creates the instance on first
 * use. The constructor gives each slot except config a default object, and each setter swaps a
 * null argument for a fresh default. As a result only getConfig can return null; config has no
 * setter here and starts null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

public final class Core {

    private static Core instance;

    private CoreConfig config;

    private final SdpConfig statsReporter;

    private HwDecodeConfig logger;

    private RenderHandler renderHandler;

    private DecoderRenderer.SurfaceCallback surfaceListener;

    public volatile String sessionId;

    @Nullable
    public static CoreConfig getConfig() {
        return getInstance().config;
    }

    public static HwDecodeConfig getLogger() {
        return getInstance().logger;
    }

    /**
     * Double-checked locking: the unlocked read serves the usual case, and the second read inside
     * the lock stops two threads from each creating an instance.
     */
    public static Core getInstance() {
        Core instance = Core.instance;
        if (instance != null) {
            return instance;
        }
        synchronized (Core.class) {
            instance = Core.instance;
            if (instance != null) {
                return instance;
            }
            Core instance2 = new Core();
            Core.instance = instance2;
            return instance2;
        }
    }

    public static SdpConfig getStatsReporter() {
        return getInstance().statsReporter;
    }

    public static RenderHandler getRenderHandler() {
        return getInstance().renderHandler;
    }

    public static DecoderRenderer.SurfaceCallback getSurfaceListener() {
        return getInstance().surfaceListener;
    }

    public static void setLogger(@Nullable HwDecodeConfig hwDecodeConfig) {
        getInstance().logger =
                hwDecodeConfig == null ? new HwDecodeConfig() : hwDecodeConfig;
    }

    /**
     * Stores the handler first and then logs the stored value, so the log shows the default
     * RenderHandler when null was passed.
     */
    public static void setRenderHandler(@Nullable RenderHandler handler) {
        getInstance().renderHandler = handler == null ? new RenderHandler() : handler;
        Core instance = getInstance();
        getLogger().log("setRenderHandler:" + instance.renderHandler);
    }

    public static void setSurfaceListener(@Nullable DecoderRenderer.SurfaceCallback surfaceCallback) {
        Core instance = getInstance();
        instance.surfaceListener = surfaceCallback == null ? new DecoderRenderer.DirectSurfaceTarget() : surfaceCallback;
    }

    public Core() {
        this.statsReporter = new SdpConfig();
        this.logger = new HwDecodeConfig();
        this.renderHandler = new RenderHandler();
        this.surfaceListener = new DecoderRenderer.DirectSurfaceTarget();
    }
}
