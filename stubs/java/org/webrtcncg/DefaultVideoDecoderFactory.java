// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

/**
 * a and b are the fork's own setters (a decode listener and a decode callback); they keep the
 * fork's names.
 */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private VideoSink decodeListener;
    private VideoDecodeCallback decodeCallback;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    public void a(VideoSink listener) {
        decodeListener = listener;
    }

    public void b(VideoDecodeCallback callback) {
        decodeCallback = callback;
    }
}
