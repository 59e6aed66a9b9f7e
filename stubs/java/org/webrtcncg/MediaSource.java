// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

public class MediaSource {
    /**
     * Frees nothing, where WebRTC releases the native source.
     */
    public void dispose() {
    }
}
