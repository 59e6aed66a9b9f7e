package com.netease.cloudgame.tv.support;

/**
 * Push "cancellation_by_other_endpoint": the account was cancelled from another device, so the
 * listeners log the user out here too. It carries nothing more than the message itself.
 */
public class CancellationMessage extends PushMessage {
}
