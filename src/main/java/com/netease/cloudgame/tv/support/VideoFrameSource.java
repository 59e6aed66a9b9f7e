/*
 * Exposes one video frame as texture parameters or a byte buffer, with validity, key-frame,
 * rotation and mirroring flags.
 */
package com.netease.cloudgame.tv.support;

import java.nio.ByteBuffer;

public interface VideoFrameSource {
    TaskParams getTextureFrame();

    ByteBuffer getByteBuffer();

    boolean isTextureValid();

    boolean isKeyFrame();

    boolean isRotated();

    boolean isMirrored();
}
