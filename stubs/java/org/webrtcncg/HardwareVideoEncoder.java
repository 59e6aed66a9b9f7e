// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

/** K and L are switches of the fork that WebRTC doesn't have; they keep the fork's names. */
public class HardwareVideoEncoder {
    public static boolean K;
    public static boolean L;
}
