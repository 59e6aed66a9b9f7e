/*
 * A WebSocket data frame whose opcode is fixed to CONTINUOUS when constructed.
 */
package com.netease.cloudgame.tv.support;

public class ContinuousConfig extends org.java_websocket.framing.DataFrame {

    public ContinuousConfig() {
        super(org.java_websocket.enums.Opcode.CONTINUOUS);
    }
}
