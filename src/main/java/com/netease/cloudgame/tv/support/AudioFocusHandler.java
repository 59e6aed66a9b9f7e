/*
 * Pairs focus requests with releases. held records whether the last request was granted, so
 * repeated requests do nothing and release abandons only focus that was actually obtained. Focus
 * changes are only logged; losing focus pauses nothing here.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus while the game's sound is on.
 */
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private boolean held;

    public AudioFocusHandler(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void request() {
        if (held || audioManager == null) {
            return;
        }
        // A denied request leaves held false, so the next request asks again.
        held = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void release() {
        if (!held || audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocus(this);
        held = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Core.getLogger().log("RTCClient", "audio focus " + focusChange);
    }
}
