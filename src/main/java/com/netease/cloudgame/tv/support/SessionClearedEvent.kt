package com.netease.cloudgame.tv.support

/**
 * Posted after logout, once the local session (token and user info) is cleared: the login-dismiss
 * event ("msg_fragment_login_dismiss"), which closes the login screen and what was opened over it.
 */
typealias SessionClearedEvent = LoginDismissedEvent
