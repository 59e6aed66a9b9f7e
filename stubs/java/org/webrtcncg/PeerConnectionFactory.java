// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

import android.content.Context;

import org.webrtcncg.audio.AudioDeviceModule;

/**
 * Makes the stand-in connections, sources and tracks.
 */
public class PeerConnectionFactory {
    private static boolean initialized;

    public static class InitializationOptions {
        public static class Builder {
            private final Context context;

            Builder(Context context) {
                this.context = context;
            }

            /**
             * This setter and the next three drop their argument, while WebRTC keeps each of them
             * for initialize to apply.
             */
            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public Builder setInjectableLogger(Loggable loggable, Logging.Severity severity) {
                return this;
            }

            public Builder setNativeLibraryLoader(NativeLibraryLoader loader) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
    }

    public static class Builder {
        Builder() {
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    public static void initialize(InitializationOptions options) {
        // Loads no native library and applies no options; all it does is let
        // createPeerConnectionFactory pass its check.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    private int trackCount;
    private boolean disposed;

    PeerConnectionFactory() {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        // After dispose this gives null and ignores the configuration, unlike WebRTC, which throws
        // IllegalStateException.
        return disposed ? null : new PeerConnection(observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        trackCount++;
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        trackCount++;
        return new VideoTrack(id);
    }

    public void dispose() {
        disposed = true;
    }
}
