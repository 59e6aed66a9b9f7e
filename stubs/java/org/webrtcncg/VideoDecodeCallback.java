// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

/**
 * The fork's hook told about decoding; a is the fork's own name for the status report (status,
 * codec, decoder name, hardware or not, failures so far, decode time in ms).
 */
public interface VideoDecodeCallback {
    void a(VideoCodecStatus status, VideoCodecMimeType codecType, String decoder, boolean isHw,
           int failCount, long consumeTime);
}
