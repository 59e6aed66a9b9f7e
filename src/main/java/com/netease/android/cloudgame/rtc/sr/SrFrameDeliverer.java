/*
 * Hands a decoded MediaCodec output image to SRManager, then releases the codec buffer without
 * rendering it. It then emits an OES texture-buffer VideoFrame to the decoder callback with the
 * buffer's presentation time. The steps run in order: fetch the image, feed SR, close the image,
 * release the buffer, build and deliver the frame. A null image ends the call after the release,
 * with no frame delivered.
 */
package com.netease.android.cloudgame.rtc.sr;

import android.media.Image;
import android.media.MediaCodec;
import android.os.Build;

import com.netease.cg.hevc.SRManager;

import org.webrtcncg.Logging;
import org.webrtcncg.MediaCodecWrapper;
import org.webrtcncg.RendererCommon;
import org.webrtcncg.TextureBufferImpl;
import org.webrtcncg.VideoDecoder;
import org.webrtcncg.VideoFrame;

final public class SrFrameDeliverer {

    public static void deliverFrame(int index, MediaCodec.BufferInfo info, int unused, int width, int height,
                                    VideoDecoder.Callback decodeCallback, Integer decodeTimeStampMs,
                                    MediaCodecWrapper mediaCodec) {
        Image image = mediaCodec.getOutputImage(index);
        // When there is no image, the method releases the output buffer and returns
        // without emitting a frame.
        if(image != null) {
            SRManager.getInst().onFrame(image);
        }else{
            Logging.d("deliverSRFrame", "image is null");
            mediaCodec.releaseOutputBuffer(index, false);
            return;
        }
        // Image.close is called only on KITKAT and later; on older releases the image is left
        // unclosed before the buffer is released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            image.close();
        }
        // Passing false releases the buffer without rendering it to the codec surface, because
        // SRManager has already received the image.
        mediaCodec.releaseOutputBuffer(index, false);

        // A new float array is all zeros, so this passes a zero matrix, not an identity matrix.
        float[] transformMatrix = new float[16];
        TextureBufferImpl buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, 1
                /* textureId */,
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix), null /* toI420Handler*/, null,
                () -> {
                    onBufferReleased();
                });

        // presentationTimeUs is in microseconds and VideoFrame takes nanoseconds, so 16,667 µs
        // becomes 16,667,000 ns.
        final VideoFrame frame = new VideoFrame(buffer, 0 /* rotation */, info.presentationTimeUs * 1000);
        // With no callback the frame is simply dropped; the codec buffer was already released
        // above.
        if (decodeCallback != null) {
            decodeCallback.onDecodedFrame(frame, decodeTimeStampMs, null);
        }
    }

    /**
     * Runs when the texture buffer is released and does nothing.
     */
    private static void onBufferReleased() {

    }
}
