// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
