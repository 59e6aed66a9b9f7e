/*
 * Empty event object that signals the login state changed.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgLoginStateChange {
}
