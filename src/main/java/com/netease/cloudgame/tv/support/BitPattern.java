/*
 * Holds a bit value with its width, passes both to a BitWriter, and prints the value as a
 * fixed-width binary string.
 */
package com.netease.cloudgame.tv.support;

final class BitPattern extends ChainedFilter {
    private final short start;
    private final short length;

    BitPattern(ChainedFilter parent, int start, int length) {
        super(parent);
        this.start = (short) start;
        this.length = (short) length;
    }

    @Override
    void apply(BitWriter writer, byte[] np) {
        writer.write(start, length);
    }

    @Override
    public String toString() {
        // Keeps the low length bits, then sets a sentinel bit above them so leading zeros survive;
        // start 5 with length 4 gives 10101, printed as <0101>.
        int pattern = start & ((1 << length) - 1);
        pattern = pattern | 1 << length;
        pattern |= 1 << length;

        return "<" + Integer.toBinaryString(pattern).substring(1) + ">";
    }
}
