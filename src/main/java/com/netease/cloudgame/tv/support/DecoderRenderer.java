/*
 * Uses the render mode in the shared HwDecodeConfig to decide how decoded MediaCodec output frames
 * are presented. The constructor reads the mode once into three flags. Super-resolution frames go
 * to SrFrameDeliverer. Texture-render frames are released to the output surface and wrapped as OES
 * texture VideoFrames for the decoder callback. In any other mode renderFrame returns false and
 * the caller handles the frame. renderFrame also reports each frame-size change to the surface
 * callback held by Core.
 */
package com.netease.cloudgame.tv.support;

import android.media.MediaCodec;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.rtc.sr.SrFrameDeliverer;

import org.webrtcncg.EglBase;
import org.webrtcncg.MediaCodecWrapper;
import org.webrtcncg.RendererCommon;
import org.webrtcncg.TextureBufferImpl;
import org.webrtcncg.VideoCodecMimeType;
import org.webrtcncg.VideoDecoder;
import org.webrtcncg.VideoFrame;

public class DecoderRenderer {

    final private boolean superResolution;
    final private boolean textureRender;

    final private boolean directRender;

    /**
     * Supplies the render time for each output buffer released in texture mode, and is built from
     * the config's render queue settings.
     */
    private final DirectRenderQueue renderer;

    /**
     * Last frame size seen. It starts at 0x0, so the first frame with a nonzero dimension triggers
     * onSizeChanged.
     */
    private int width = 0, height = 0;

    public interface SurfaceCallback {
        @Nullable
        Surface getSurface();

        int getGameRotation();

        void onSizeChanged(int width, int height);
    }

    /**
     * Default SurfaceCallback installed by Core. The class assigns no surface, so getSurface logs
     * the call and returns null, and size changes are ignored.
     */
    public static final class DirectSurfaceTarget implements SurfaceCallback {

        @Nullable
        private Surface surface;

        public DirectSurfaceTarget() {
        }

        @Nullable
        @Override
        public Surface getSurface() {
            Core.getLogger().log("DirectSurfaceView", "getSurface", Thread.currentThread(), surface);
            return surface;
        }

        @Override
        public int getGameRotation() {
            return 0;
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }
    }

    public DecoderRenderer() {
        RenderMode renderMode = Core.getLogger().renderMode;
        superResolution = renderMode == RenderMode.SUPPER_RESOLUTION_RENDER;
        // DIRECT_RENDER also counts as texture render, so directRender being true implies
        // textureRender is true.
        textureRender = renderMode == RenderMode.DIRECT_RENDER || renderMode == RenderMode.TEXTURE_RENDER;
        directRender = renderMode == RenderMode.DIRECT_RENDER;
        renderer = new DirectRenderQueue(Core.getLogger().renderQueueConfig);
    }

    /**
     * textureRender下 渲染
     */
    private void deliverTextureFrame(int index, MediaCodec.BufferInfo bufferInfo, int extra, int frameWidth, int frameHeight,
            VideoDecoder.Callback callback, Integer decodeTimeMs, MediaCodecWrapper mediaCodecWrapper) {
        // The buffer is released to the codec's output surface, using the time from the render
        // queue, before the VideoFrame is built.
        mediaCodecWrapper.releaseOutputBuffer(index, renderer.acquireRenderTime());
        float[] matrix = new float[16];

        TextureBufferImpl textureBufferImpl = new TextureBufferImpl(frameWidth, frameHeight,
                VideoFrame.TextureBuffer.Type.OES, 1, RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix), null, null,
                DecoderRenderer::onFrameReleased);
        // presentationTimeUs is in microseconds, and multiplying by 1000 gives the nanosecond
        // timestamp VideoFrame expects; for example, 16667 us becomes 16667000 ns.
        VideoFrame videoFrame = new VideoFrame(textureBufferImpl, 0, (bufferInfo.presentationTimeUs * 1000));
        if (callback != null) {
            callback.onDecodedFrame(videoFrame, decodeTimeMs, null);
        }
    }

    private static void onFrameReleased() {
    }

    /**
     * Super-resolution never gets the shared EGL context and the texture modes always do. In the
     * remaining mode the context is returned only when hardware decode is enabled, checked with a
     * flag that is true for H.265.
     */
    public EglBase.Context getEglContext(VideoCodecMimeType videoCodecMimeType, @Nullable EglBase.Context context) {
        if (superResolution) {
            return null;
        }
        if (textureRender) {
            return context;
        }
        return !Core.getLogger().isHardwareDecodeEnabled(VideoCodecMimeType.H265.equals(videoCodecMimeType)) ? null
                : context;
    }

    /**
     * 是否已由本类渲染（超分 / 纹理）
     */
    public boolean renderFrame(int index, MediaCodec.BufferInfo bufferInfo, int extra, int frameWidth, int frameHeight,
            VideoDecoder.Callback callback, Integer decodeTimeMs, MediaCodecWrapper mediaCodecWrapper) {
        // The size check runs before mode dispatch, so the surface callback learns of a resize
        // even when the caller renders the frame itself.
        if (this.width != frameWidth || this.height != frameHeight) {
            this.height = frameHeight;
            this.width = frameWidth;
            Core.getSurfaceListener().onSizeChanged(frameWidth, frameHeight);
        }

        if (superResolution) {
            SrFrameDeliverer.deliverFrame(index, bufferInfo, extra, frameWidth, frameHeight, callback, decodeTimeMs,
                    mediaCodecWrapper);
            return true;
        }

        if (textureRender) {
            deliverTextureFrame(index, bufferInfo, extra, frameWidth, frameHeight, callback, decodeTimeMs, mediaCodecWrapper);
            return true;
        }
        return false;
    }

    public boolean usesTextureRender() {
        return textureRender;
    }

    public boolean isDirectRender() {
        return directRender;
    }
}
