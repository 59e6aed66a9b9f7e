/*
 * Stores bits one byte each (1 or 0) at a cursor that write advances, and expand then repeats
 * every stored bit scale times into a new array.
 */
package com.netease.cloudgame.tv.support;

final class BitWriter2
{
    private final byte[] bits;
    private int position;

    BitWriter2(int sizeInBits)
    {
        bits = new byte[sizeInBits];
        position = 0;
    }

    private void setBit(int i, boolean bit)
    {
        bits[i] = (byte) (bit ? 1 : 0);
    }

    /**
     * Appends count copies of bit starting at the cursor. All writes together must stay within
     * sizeInBits, or setBit throws ArrayIndexOutOfBoundsException.
     */
    void write(boolean bit, int count)
    {
        for (int i = 0, end = count; i < end; i++)
        {
            setBit(position++, bit);
        }
    }

    byte[] expand(int scale)
    {
        byte[] bytes = new byte[scale * bits.length];

        for (int i = 0, size = bytes.length; i < size; i++)
        {
            // Output index i maps back to stored bit i / scale, so bits {1,0} with scale 3 give
            // {1,1,1,0,0,0}.
            bytes[i] = bits[i / scale];
        }

        return bytes;
    }
}
