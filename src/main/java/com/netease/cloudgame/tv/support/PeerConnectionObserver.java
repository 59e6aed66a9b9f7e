/*
 * Gives every PeerConnection.Observer callback shown here an empty body, so a subclass overrides
 * only the events it reacts to and the rest are dropped without effect. It holds no state.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.IceCandidate;
import org.webrtcncg.MediaStream;
import org.webrtcncg.PeerConnection;

/**
 * Peer connection observer that ignores every event; subclasses override the ones they need.
 */
public class PeerConnectionObserver implements PeerConnection.Observer {
    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void onAddStream(MediaStream stream) {
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
    }
}
