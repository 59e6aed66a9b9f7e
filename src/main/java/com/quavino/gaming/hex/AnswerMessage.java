/*
 * Wraps an SDP answer as a protocol message with operation "answer", serialised by getObject with
 * the SDP under the key "sdp".
 */
package com.quavino.gaming.hex;

import androidx.annotation.NonNull;

public class AnswerMessage extends ProtocolMessage {
    private final String sdp;

    public AnswerMessage(String sdp) {
        this.sdp = sdp;
    }

    @Override
    public String getOperate() {
        return "answer";
    }

    @NonNull
    @Override
    public String toString() {
        return getObject("sdp", sdp).toString();
    }
}
