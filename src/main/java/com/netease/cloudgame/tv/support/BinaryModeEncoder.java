/*
 * A WebSocket data frame whose opcode is always set to binary.
 */
package com.netease.cloudgame.tv.support;

public class BinaryModeEncoder extends org.java_websocket.framing.DataFrame {

  public BinaryModeEncoder() {
    super(org.java_websocket.enums.Opcode.BINARY);
  }

}
