package com.netease.cloudgame.tv.support;

/**
 * 心跳包
 */
public class PongMessage extends BaseMessage {
    public PongMessage() {
        super(MessageType.PONG);
    }

    /**
     * Copies the payload of the incoming source into this heartbeat message.
     */
    public PongMessage(MessageSource source) {
        super(MessageType.PONG);
        setPayload(source.getPayload());
    }
}
