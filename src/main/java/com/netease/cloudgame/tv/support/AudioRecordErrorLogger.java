/*
 * Receives WebRTC audio-record error callbacks and logs each one as a warning tagged RTCClient
 * through the core logger. The start-error callback logs only the message text, not its error
 * code.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.audio.JavaAudioDeviceModule;

public class AudioRecordErrorLogger implements JavaAudioDeviceModule.AudioRecordErrorCallback {
    @Override
    public void onWebRtcAudioRecordError(String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioRecordError: " + message);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioRecordStartError: " + message);
    }

    @Override
    public void onWebRtcAudioRecordInitError(String message) {
        Core.getLogger().warn("RTCClient", "onWebRtcAudioRecordInitError: " + message);
    }
}
