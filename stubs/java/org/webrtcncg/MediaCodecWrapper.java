// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

import android.media.Image;

public interface MediaCodecWrapper {
    void releaseOutputBuffer(int index, boolean render);

    void releaseOutputBuffer(int index, long renderTimestampNs);

    Image getOutputImage(int index);
}
