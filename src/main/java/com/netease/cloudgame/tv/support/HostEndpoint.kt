package com.netease.cloudgame.tv.support

import java.net.InetAddress

/**
 * Equality and hashing use both the address and the port, so the same host on two ports counts as
 * two distinct endpoints.
 */
class HostEndpoint(
    val address: InetAddress,
    val port: Int
) {
    override fun toString(): String {
        return "${address.hostAddress}:$port"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostEndpoint) return false
        return address == other.address && port == other.port
    }

    override fun hashCode(): Int {
        return address.hashCode() * 31 + port
    }
}
