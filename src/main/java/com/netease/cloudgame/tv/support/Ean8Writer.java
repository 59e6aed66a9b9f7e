/*
 * encode rejects every format except EAN_8 before deferring to FixedCountAdapter. encodeContents
 * turns exactly eight digit characters into a 67-module bar pattern by appending guard and digit
 * patterns from UpcEANPatterns, one after another.
 */
package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;

import java.util.Map;

/**
 * This object renders an EAN8 code as a {@link BitMatrix}.
 */
public final class Ean8Writer extends FixedCountAdapter {

  @Override
  public BitMatrix encode(String contents,
                     BarcodeFormat format,
                     int width, int height,
                     Map<com.google.zxing.b, ?> hints) throws WriterException {
    if (format != BarcodeFormat.EAN_8) {
      throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encodeContents(String contents) {
    // Only the length is checked here: a non-digit character makes Integer.parseInt throw
    // NumberFormatException below, and the eighth digit is encoded as given.
    int length = contents.length();
    if (length != 8) {
      throw new IllegalArgumentException(
          "Requested contents should be 8 digits long, but got " + length);
    }
    // 67 modules = 3 (start guard) + 4 × 7 (left digits) + 5 (middle guard) + 4 × 7 (right digits)
    // + 3 (end guard).
    boolean[] result = new boolean[67];
    int pos = 0;
    // appendPattern returns the number of modules it wrote, so pos moves past each pattern; the
    // boolean gives the colour of the pattern's first module.
    pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEANPatterns.startEndPattern, true);
    for (int i = 0; i <= 3; i++) {
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      // Left-half digits start with a white module (false), right-half digits with a black one
      // (true), so the same digit pattern is written inverted on each side.
      pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEANPatterns.digitPatterns[digit], false);
    }
    pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEANPatterns.middlePattern, false);
    for (int i = 4; i <= 7; i++) {
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEANPatterns.digitPatterns[digit], true);
    }
    // The end guard fills modules 64 to 66, so pos is not advanced again.
    OneDimensionalCodeWriter.appendPattern(result, pos, UpcEANPatterns.startEndPattern, true);
    return result;
  }

}
