/*
 * Empty event object that signals the login fragment became invalid.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgFragmentLoginInvalid {
}
