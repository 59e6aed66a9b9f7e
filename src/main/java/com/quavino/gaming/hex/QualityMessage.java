/*
 * Builds a "game_set_quality" request whose JSON comes from the base getObject with the single key
 * "quality"; its message id is the creation time in milliseconds.
 */
package com.quavino.gaming.hex;

import androidx.annotation.NonNull;

public class QualityMessage extends ProtocolMessage {
    private final String quality;

    public QualityMessage(String quality) {
        super(String.valueOf(System.currentTimeMillis()));
        this.quality = quality;
    }

    @Override
    public String getOperate() {
        return "game_set_quality";
    }

    @NonNull
    @Override
    public String toString() {
        return getObject("quality", quality).toString();
    }
}
