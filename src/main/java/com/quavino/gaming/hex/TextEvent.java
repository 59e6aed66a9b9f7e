/*
 * Wraps a command string as an "input" protocol message whose text form is the object from
 * getObject holding the command under "cmd".
 */
package com.quavino.gaming.hex;

import androidx.annotation.NonNull;

public class TextEvent extends ProtocolMessage {
    private final String command;

    public TextEvent(String string) {
        this.command = string;
    }

    @Override
    public String getOperate() {
        return "input";
    }

    @Override
    @NonNull
    public String toString() {
        return getObject("cmd", this.command).toString();
    }
}
