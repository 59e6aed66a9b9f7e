package com.netease.cloudgame.tv.support

/**
 * Posted ("msg_fragment_login_dismiss") when a login finished and the login screen should close.
 */
class LoginDismissedEvent
