/*
 * Encodes a speed-test probe's index into the first four bytes of a packet and decodes it from the
 * echoed packet. The array must hold at least four bytes.
 */
package com.netease.cloudgame.tv.support

/**
 * The UDP speed-test probe: the probe's index as 4 bytes, big-endian; the echo server sends the
 * same bytes back.
 */
object PacketCodec {
    @JvmStatic
    fun writeIndex(index: Int, data: ByteArray) {
        for (i in 0 until 4) {
            // Example: index 258 (0x00000102) writes bytes 0, 0, 1, 2; ushr shifts in zeros, so -1
            // writes four 0xff bytes.
            data[i] = (index ushr (24 - 8 * i)).toByte()
        }
    }

    @JvmStatic
    fun readIndex(data: ByteArray): Int {
        var index = 0
        for (i in 0 until 4) {
            // The 0xff mask undoes sign extension of a byte; without it a byte of 0x80 would
            // become -128 and corrupt the higher bits.
            index = (index shl 8) or (data[i].toInt() and 0xff)
        }
        return index
    }
}
