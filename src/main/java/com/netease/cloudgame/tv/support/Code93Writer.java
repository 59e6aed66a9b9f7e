package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.Map;

/**
 * This object renders a CODE 93 code as a {@link BitMatrix}.
 */
public class Code93Writer extends OneDimensionalCodeWriter {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
    // Only CODE_93 is accepted; any other format throws before any encoding is done.
    if (format != BarcodeFormat.CODE_93) {
      throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    // The message says "less than 80", but exactly 80 characters pass this check.
    if (length > 80) {
      throw new IllegalArgumentException(
          "Requested contents should be less than 80 digits long, but got " + length);
    }

    int[] widths = new int[9];

    int codeWidth = contents.length() + // characters to encode
        2 + // start and stop characters
        2; // check characters
    // Each of the length + 4 symbols takes 9 modules, plus one for the closing bar; 10 characters
    // give 9 * 14 + 1 = 127 modules.
    codeWidth = 9 * codeWidth + 1; // widths plus termination bar

    boolean[] result = new boolean[codeWidth];
    int pos;
    int counter = 0;

    // Index 47 is the start/stop symbol; the same entry is written again after the check
    // characters.
    expandBits(Code93Reader.CHARACTER_ENCODINGS[47],widths);
    counter += appendPattern(result, counter, widths, true);
    for (int i = 0; i < length; i++) {
      // A character outside this alphabet gives -1 here, and the array lookup below then throws
      // ArrayIndexOutOfBoundsException.
      int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      expandBits(Code93Reader.CHARACTER_ENCODINGS[indexInString],widths);
      counter += appendPattern(result, counter, widths, true);
    }
    // First check character: weights run 1..20 from the rightmost character and restart at 1 after
    // 20; the result is an index below 47.
    pos = computeChecksum(contents, 20);
    expandBits(Code93Reader.CHARACTER_ENCODINGS[pos],widths);
    counter += appendPattern(result, counter, widths, true);
    // Second check character covers the contents plus the first check character, with weights
    // cycling 1..15, so it must be computed after the first.
    expandBits(Code93Reader.CHARACTER_ENCODINGS[computeChecksum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(pos), 15)],widths);
    counter += appendPattern(result, counter, widths, true);
    expandBits(Code93Reader.CHARACTER_ENCODINGS[47],widths);
    counter += appendPattern(result, counter, widths, true);
    // A termination bar should be appended.
    result[counter] = true;

    return result;
  }

  private static int computeChecksum(String contents, int maxWeight) {
    int weight = 1;
    int total = 0;

    // Weights start at the rightmost character, so adding a character on the left leaves the
    // weights of the existing ones unchanged.
    for (int i = contents.length() -1; i >= 0; i--) {
      total += weight * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      if (++weight > maxWeight) {
        weight = 1;
      }
    }

    return total % 47;
  }

  /**
   * Expand the nine bits of a character into an array to be accepted by appendPattern()
   *
   * @param target array to receive result
   */
  private static void expandBits(int pattern, int[] target) {
    // Bit 8 is read first, so the most significant of the nine bits becomes target[0].
    int mask = 1 << 8;
    for (int i = 0; i < 9; i++) {
      target[i] = (mask & pattern) != 0 ? 1 : 0;
      mask >>= 1;
    }
  }

  /**
   * Writes the pattern into target starting at pos and returns the number of modules written.
   */
  protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    // Each pattern entry is one module (1 = bar), not a run width, so exactly 9 modules are always
    // written and startColor is not used.
    for (int bit : pattern) {
      target[pos++] = bit != 0;
    }
    return 9;
  }

}
