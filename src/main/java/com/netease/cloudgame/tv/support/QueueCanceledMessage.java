package com.netease.cloudgame.tv.support;

/**
 * Push "queue_canceled": the account has left the queue. The push state and the playing manager
 * know it as DefaultJsonModel.
 */
public class QueueCanceledMessage extends DefaultJsonModel {
}
