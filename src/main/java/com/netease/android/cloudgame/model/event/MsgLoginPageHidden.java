/*
 * Empty event object that signals the login page was hidden.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgLoginPageHidden {
}
