package com.netease.cloudgame.tv.support;

/**
 * Adds a ten-entry table indexed by digit value 0-9.
 */
public final class UpcETables extends UpcEANPatterns {

  /** One 6-bit pattern for each digit 0-9. */
  static final int[] DIGIT_PATTERNS = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};
}
