// Stand-in for the WebRTC fork org.webrtcncg, which no registry serves: only the members the app
// calls, with WebRTC's own names where WebRTC has them. It carries no media.
package org.webrtcncg;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the signalling steps on the caller's thread. There is no media engine: an answer is the
 * remote offer with its directions and DTLS role turned round, ICE gathers no candidate and never
 * connects, a local offer can't be made, and stats are empty.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum AdapterType { UNKNOWN, ETHERNET, WIFI, CELLULAR, VPN, LOOPBACK }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Q and D are settings of the fork that WebRTC doesn't have; they keep the fork's names.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public KeyType keyType = KeyType.ECDSA;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public AdapterType networkPreference = AdapterType.UNKNOWN;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public int Q;
        public boolean D = true;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final List<MediaStreamTrack> senders = new ArrayList<>();
    private SessionDescription remote;
    private SignalingState signalingState = SignalingState.STABLE;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    private void setSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    /**
     * Accepts any description without parsing it or checking the signaling state, where WebRTC
     * rejects one that doesn't fit that state.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        remote = sdp;
        sdpObserver.onSetSuccess();
        setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        sdpObserver.onSetSuccess();
        if (sdp.type == SessionDescription.Type.OFFER) {
            setSignalingState(SignalingState.HAVE_LOCAL_OFFER);
        } else {
            setSignalingState(SignalingState.STABLE);
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed || remote == null || remote.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        StringBuilder answer = new StringBuilder();
        // Each direction line of the offer is turned round: sendonly becomes recvonly; recvonly
        // becomes inactive, or sendonly once addTrack has been called; sendrecv becomes recvonly
        // when no track was added; setup:actpass becomes setup:active. Every other line, ICE
        // credentials and fingerprint included, is copied unchanged, where WebRTC writes its own.
        for (String line : remote.description.split("\r?\n")) {
            if (line.startsWith("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.startsWith("a=recvonly")) {
                line = senders.isEmpty() ? "a=inactive" : "a=sendonly";
            } else if (line.startsWith("a=sendrecv") && senders.isEmpty()) {
                line = "a=recvonly";
            } else if (line.startsWith("a=setup:actpass")) {
                line = "a=setup:active";
            }
            answer.append(line).append("\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer.toString()));
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateFailure("no media engine to make an offer");
    }

    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, new java.util.HashMap<>()));
    }

    /**
     * Applies nothing and only reports whether the connection is still open, where WebRTC hands
     * the limits to its bandwidth estimator.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return !closed;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return closed ? null : new DataChannel(label);
    }

    /**
     * The track only counts toward the answer's directions; streamIds are ignored and no RtpSender
     * is returned, unlike WebRTC.
     */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        senders.add(track);
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        setSignalingState(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    public void dispose() {
        close();
        senders.clear();
    }
}
