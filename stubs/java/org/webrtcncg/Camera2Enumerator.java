// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

import android.content.Context;

/** Lists no camera: this stand-in has none to capture from. */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    /**
     * Always false, where WebRTC checks the device's Camera2 support level.
     */
    public static boolean isSupported(Context context) {
        return false;
    }
}
