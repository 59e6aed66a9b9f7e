/*
 * Holds a width by height grid of bytes stored row by row. Every accessor takes (x, y) but indexes
 * [y][x], and getBytes returns the live array, so writes through it change the matrix. toString
 * prints cells holding 0 or 1 as digits and any other value as blank.
 */
package com.netease.cloudgame.tv.support;

/**
 * A simple array of bytes, indexed as [y][x].
 */
public final class ByteMatrix {

  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  public byte[][] getBytes() {
    return bytes;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void set(int x, int y, int value) {
    // The int is cut to its low 8 bits, e.g. 257 is stored as 1 and 255 as -1.
    bytes[y][x] = (byte) value;
  }

  public void setBit(int x, int y, boolean bit) {
    bytes[y][x] = bit ? (byte) 1 : (byte) 0;
  }

  public void fill(byte value) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        bytes[y][x] = value;
      }
    }
  }

  @Override
  public String toString() {
    // The capacity is sized for two characters per cell, which is the width every cell prints at.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; y++) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; x++) {
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            // Values other than 0 and 1 print as two spaces, which keeps the columns aligned.
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
