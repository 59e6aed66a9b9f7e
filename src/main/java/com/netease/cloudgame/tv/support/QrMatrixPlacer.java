package com.netease.cloudgame.tv.support;

import java.util.Arrays;

/**
 * A class used to place bits into the matrix.
 */
public class QrMatrixPlacer {

    /**
     * The actual data to write into the matrix.
     */
    private final CharSequence mData;

    /**
     * The height of the matrix.
     */
    private final int height;

    /**
     * The width of the matrix.
     */
    private final int width;

    /**
     * The matrix of bits.
     */
    private final byte[] bits;

    /**
     * Constructs and initializes the placer with a data sequence.
     *
     * @param data   the data sequence to place into the matrix
     * @param width  the width of the matrix
     * @param height the height of the matrix
     */
    public QrMatrixPlacer(CharSequence data, int width, int height) {
        mData = data;
        this.width = width;
        this.height = height;
        // Row-major grid: cell (x, y) is at y * width + x.
        bits = new byte[height * width];
        // -1 marks an empty cell, so isOccupied can tell it from a placed 0 bit.
        Arrays.fill(bits, (byte) -1);
    }

    private void placeBottomLeftCorner(int idx) {
        placeBit(height - 1, 0, idx, 1);
        placeBit(height - 1, 1, idx, 2);
        placeBit(height - 1, 2, idx, 3);
        placeBit(0, width - 2, idx, 4);
        placeBit(0, width - 1, idx, 5);
        placeBit(1, width - 1, idx, 6);
        placeBit(2, width - 1, idx, 7);
        placeBit(3, width - 1, idx, 8);
    }

    private void placeTopRightCorner(int idx) {
        placeBit(height - 3, 0, idx, 1);
        placeBit(height - 2, 0, idx, 2);
        placeBit(height - 1, 0, idx, 3);
        placeBit(0, width - 4, idx, 4);
        placeBit(0, width - 3, idx, 5);
        placeBit(0, width - 2, idx, 6);
        placeBit(0, width - 1, idx, 7);
        placeBit(1, width - 1, idx, 8);
    }

    private void placeBottomRightCorner(int idx) {
        placeBit(height - 3, 0, idx, 1);
        placeBit(height - 2, 0, idx, 2);
        placeBit(height - 1, 0, idx, 3);
        placeBit(0, width - 2, idx, 4);
        placeBit(0, width - 1, idx, 5);
        placeBit(1, width - 1, idx, 6);
        placeBit(2, width - 1, idx, 7);
        placeBit(3, width - 1, idx, 8);
    }

    private void placeTopLeftCorner(int idx) {
        placeBit(height - 1, 0, idx, 1);
        placeBit(height - 1, width - 1, idx, 2);
        placeBit(0, width - 3, idx, 3);
        placeBit(0, width - 2, idx, 4);
        placeBit(0, width - 1, idx, 5);
        placeBit(1, width - 3, idx, 6);
        placeBit(1, width - 2, idx, 7);
        placeBit(1, width - 1, idx, 8);
    }

    private boolean isOccupied(int x, int y) {
        return bits[y * width + x] >= 0;
    }

    /**
     * Bit 1 is the most significant bit of the codeword. Bit 1 tests 1 << 7 = 0x80 and bit 8 tests
     * 0x01. Only the low 8 bits of each char are read.
     */
    private void placeBit(int x, int y, int idx, int bit) {
        boolean value;
        // Wrap positions that fall outside the matrix
        if (x < 0) {
            // Worked example with height 10: x -1 becomes 9, and y shifts by 4 - (14 % 8) = -2.
            x += height;
            y += 4 - (height + 4) % 8;
        }

        if (y < 0) {
            y += width;
            x += 4 - (width + 4) % 8;
        }

        // mData must hold a char for every codeword index reached, or charAt throws.
        value = (mData.charAt(idx) & (1 << (8 - bit))) != 0;

        setModule(y, x, value);
    }

    private void setModule(int x, int y, boolean active) {
        bits[y * width + x] = (byte) (active ? 0x01 : 0x00);
    }

    /**
     * Writes the 8 bits of one codeword into the fixed shape ending at the anchor, most
     * significant bit first.
     */
    private void placeDataBlock(int x, int y, int idx) {
        placeBit(x - 2, y - 2, idx, 1);
        placeBit(x - 2, y - 1, idx, 2);
        placeBit(x - 1, y - 2, idx, 3);
        placeBit(x - 1, y - 1, idx, 4);
        placeBit(x - 1, y, idx, 5);
        placeBit(x, y - 2, idx, 6);
        placeBit(x, y - 1, idx, 7);
        placeBit(x, y, idx, 8);
    }

    /**
     * Provides random access to any module in the matrix.
     *
     * @param x the column of the requested module
     * @param y the row of the requested module
     * @return true if the pixel is 'black' or false otherwise
     */
    public final boolean isDark(int x, int y) {
        // Only 1 counts as dark. Empty cells (-1) read as light.
        return bits[y * width + x] == 1;
    }

    /**
     * Place all the data and error correction bits into the matrix.
     */
    public final void placeAll() {
        // Starts at row 4, column 0 and sweeps diagonals alternately up-right and down-left. Each
        // placed codeword takes the next idx. Corner patterns are checked before each pair of
        // sweeps.
        int y = 4;
        int x = 0;
        int idx = 0;
        int rows, columns;

        do {
            // Special placement for the four corner cases
            if (y == height && x == 0) {
                placeBottomLeftCorner(idx++);
            }
            if (y == height - 2 && x == 0 && width % 4 != 0) {
                placeTopRightCorner(idx++);
            }
            if (y == height - 2 && x == 0 && width % 8 == 4) {
                placeBottomRightCorner(idx++);
            }
            if (y == height + 4 && x == 2 && width % 8 == 0) {
                placeTopLeftCorner(idx++);
            }

            do {
                if (y < height && x >= 0 && !isOccupied(x, y)) {
                    placeDataBlock(y, x, idx++);
                }
                y -= 2;
                x += 2;
            } while (y >= 0 && x < width);
            // Steps from the end of the up-right sweep to the start of the down-left one.
            ++y;
            x += 3;

            do {
                if ((y >= 0) && (x < width) && !isOccupied(x, y)) {
                    placeDataBlock(y, x, idx++);
                }
                y += 2;
                x -= 2;
            } while (y < height && x >= 0);
            // Steps to the start of the next up-right sweep. The outer loop ends once both row and
            // column have run past the grid.
            y += 3;
            ++x;
        } while ((y < height || x < width));

        rows = height - 1;
        columns = width - 1;

        // Fill in extra 0 bit if necessary
        if (!isOccupied(columns, rows)) {
            setModule(columns, rows, true);
            setModule(columns - 1, rows - 1, true);
        }
    }
}
