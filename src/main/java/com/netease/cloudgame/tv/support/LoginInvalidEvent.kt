package com.netease.cloudgame.tv.support

/**
 * Posted ("msg_fragment_login_invalid") when the login shown on screen is no longer valid and must be checked again.
 */
class LoginInvalidEvent
