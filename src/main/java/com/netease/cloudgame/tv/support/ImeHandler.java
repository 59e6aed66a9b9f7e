/*
 * Gives the mobile input view InputRecorder's log under its own method names: dispatch records a
 * local event and onInput records a server command, both into the same bounded history.
 */
package com.netease.cloudgame.tv.support;

import android.view.InputEvent;

import com.quavino.gaming.hex.GameRuntime;

/**
 * The mobile input view's record of its input (as InputRecorder is PcInputView's): every key and
 * touch it dispatches and every input command of the server.
 */
public final class ImeHandler extends InputRecorder {

    public ImeHandler(GameRuntime runtime) {
        super(runtime);
    }

    public void dispatch(InputEvent event) {
        record(event);
    }

    public void onInput(String cmd) {
        onServerCmd(cmd);
    }
}
