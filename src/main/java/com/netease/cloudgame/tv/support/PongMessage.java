/*
 * Builds a WebSocket pong control frame that is either empty or echoes the payload of a received
 * ping.
 */
package com.netease.cloudgame.tv.support;

/**
 * 心跳包
 */
public class PongMessage extends org.java_websocket.framing.ControlFrame {
    public PongMessage() {
        super(org.java_websocket.enums.Opcode.PONG);
    }

    public PongMessage(org.java_websocket.framing.PingFrame source) {
        super(org.java_websocket.enums.Opcode.PONG);
        setPayload(source.getPayloadData());
    }
}
