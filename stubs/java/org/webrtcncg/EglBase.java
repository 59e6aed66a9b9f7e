// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

/** An EGL context holder with no GL behind it. */
public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            // Frees nothing, where WebRTC destroys its EGL context.
            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
