/*
 * A single constant; Ping.create accepts it, or null, along with each host.
 */
package com.netease.cloudgame.tv.support

/**
 * How Ping measures a host: HTTPS times a request to it.
 */
enum class PingType {
    HTTPS
}
