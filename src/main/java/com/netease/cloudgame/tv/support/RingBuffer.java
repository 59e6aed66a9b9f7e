package com.netease.cloudgame.tv.support;

/**
 * A fixed number of byte blocks that are filled one after another.
 */
public final class RingBuffer  {
    private final int capacity;
    private final int stride;
    private final BitWriter2[] pool;
    private int index;

    RingBuffer(int capacity , int maxSize) {
        this.pool = new BitWriter2[capacity];
        for (int i = 0, size = pool.length; i < size; ++i) {
            // Each block is sized for maxSize plus four units of 17 bytes, plus one byte, e.g.
            // maxSize 10 gives 239 bytes.
            pool[i] = new BitWriter2((maxSize + 4) * 17 + 1);
        }
        this.stride = 17 * maxSize;
        this.capacity = capacity;
        // Starts before the first block, so next must run before current is used.
        this.index = -1;
    }

    /**
     * Gets the current block.
     *
     * @return the current block.
     */
    BitWriter2 current() {
        return pool[index];
    }

    /**
     * Converts the blocks into rows of bytes, last row first.
     *
     * @param count scale passed to each block.
     * @param offset number of rows produced for each block.
     * @return the rows.
     */
    public byte[][] toByteArrays(int count, int offset) {
        byte[][] result = new byte[capacity * offset][stride * count];
        for (int i = 0, size = capacity * offset; i < size; ++i) {
            // Block i / offset fills offset consecutive rows, and rows are written from the end,
            // so block 0 ends up last.
            result[size - i - 1] = pool[i / offset].expand(count);
        }
        return result;
    }

    /**
     * Advances to the next block.
     */
    void next() {
        ++index;
    }
}
