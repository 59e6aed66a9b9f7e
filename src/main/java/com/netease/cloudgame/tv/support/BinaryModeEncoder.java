package com.netease.cloudgame.tv.support;

/**
 * Adds nothing beyond tagging the task as MessageType.BINARY.
 */
public class BinaryModeEncoder extends BaseTask {

  public BinaryModeEncoder() {
    super(MessageType.BINARY);
  }

}
