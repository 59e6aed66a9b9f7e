/*
 * WebRTC's audio device module calls these when the playback track fails to initialise, fails to
 * start, or fails while playing. Each one logs its message under the "RTCClient" tag, and nothing
 * here stops or restarts the track.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.audio.JavaAudioDeviceModule;

/**
 * Each playback error is only logged as a warning, as AudioRecordErrorLogger does for recording.
 */
public class AudioTrackCallbacks implements JavaAudioDeviceModule.AudioTrackErrorCallback {
    @Override
    public void onWebRtcAudioTrackInitError(String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioTrackInitError: " + message);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioTrackStartError: " + errorCode + " " + message);
    }

    @Override
    public void onWebRtcAudioTrackError(String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioTrackError: " + message);
    }
}
