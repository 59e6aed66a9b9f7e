package com.netease.cloudgame.tv.support

/**
 * Posted on the global bus when the login state changes (login, logout, cancellation); subscribers read the new state themselves.
 */
class LoginStateChangeEvent
