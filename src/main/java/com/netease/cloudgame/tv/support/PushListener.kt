package com.netease.cloudgame.tv.support

/**
 * A listener of the push channel's messages (AccountPlugin); the same type as DisconnectListener,
 * under the name the account plugin implements.
 */
typealias PushListener = DisconnectListener
