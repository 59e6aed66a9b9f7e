package com.netease.cloudgame.tv.support;

/**
 * Push "block_op": a block operation on another user; it carries only the raw message.
 */
public class BlockOpMessage extends PushMessage {
}
