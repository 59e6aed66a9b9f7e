package com.netease.cloudgame.tv.support;

/**
 * Error correction levels, each mapped to its two-bit value.
 * <p>
 * 纠错等级常量
 */
public enum ErrorCorrectionLevel {

    /**
     * Declaration order is not bit order, so use getBits, never ordinal().
     */
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    //levels indexed by their bits
    private static final ErrorCorrectionLevel[] BY_BITS = {M, L, H, Q};
    //bits of this level
    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    /**
     * Inverse of getBits for bits 0..3, e.g. 1 gives L. Any other value throws.
     */
    public static ErrorCorrectionLevel forBits(int bits) {
        if (bits < 0 || bits >= BY_BITS.length) {
            throw new IllegalArgumentException();
        }
        return BY_BITS[bits];
    }

    public int getBits() {
        return bits;
    }
}
