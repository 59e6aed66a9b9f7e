/*
 * Turns characters into 6-bit values and packs each group of four into three bytes. The loop
 * flushes full groups and stops early when the mode chooser stops returning the group size. The
 * value 31 is then added and encodeTail writes the rest.
 */
package com.netease.cloudgame.tv.support;

final class TextEncoder implements Encoder {

  /**
   * Four 6-bit values fill exactly 24 bits, or three bytes.
   */
  public int blockSize() {
    return 4;
  }

  @Override
  public void a(EncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.i()) {
      char c = context.c();
      appendEncodedChar(c, buffer);
      context.f++;

      int available = buffer.length();
      if (available >= blockSize()) {
        context.s(encodeGroup(buffer, 0));
        buffer.delete(0, blockSize());

        // Any result other than the group size ends the loop; the bytes still buffered are
        // finished below.
        int mode = TextEncoder2.chooseEncodingMode(context.d(), context.f, blockSize());
        if (mode != blockSize()) {
          context.o(0);
          break;
        }
      }
    }

    // The loop leaves 0 to 3 values buffered, so with this value added the tail holds 1 to 4.
    buffer.append('\u001f');
    encodeTail(context, buffer);
  }

  /**
   * Codes 32..63 are kept and codes 64..94 lose 64, so every value fits in 6 bits. For example,
   * '1' stays 49 and 'A' becomes 1.
   */
  private static void appendEncodedChar(char c, StringBuilder buffer) {

    if (c >= ' ' && c <= '?') {
      buffer.append(c);
    } else if (c >= '@' && c <= '^') {
      buffer.append((char) (c - 64));
    } else {
      TextEncoder2.throwInvalidChar(c);
    }
  }

  /**
   * Packs up to four 6-bit values into up to three codewords.
   */
  private static String encodeGroup(CharSequence g, int n) {
    int count = g.length() - n;

    if (count == 0) {
      throw new IllegalStateException("StringBuilder must not be empty");
    }

    // Example: "ABCD" gives values 1, 2, 3 and 4, so the result is 270532 = 0x0420C4, which yields
    // the bytes 0x04, 0x20 and 0xC4. A group of n values emits only its first n bytes, up to
    // three.
    int value = (g.charAt(n) << 18)
        + ((count >= 2 ? g.charAt(n + 1) : 0) << 12)
        + ((count >= 3 ? g.charAt(n + 2) : 0) << 6)
        + (count >= 4 ? g.charAt(n + 3) : 0);
    char c1 = (char) ((value >> 16) & 0xff);
    char c2 = (char) ((value >> 8) & 0xff);
    char c3 = (char) (value & 0xff);

    StringBuilder result = new StringBuilder(3);
    result.append(c1);
    if (count >= 2) {
      result.append(c2);
    }
    if (count >= 3) {
      result.append(c3);
    }
    return result.toString();
  }

  /**
   * Writes the remaining buffered characters and ends this encodation.
   */
  private static void encodeTail(EncoderContext context, CharSequence buffer) {
    // The finally block runs context.o(0) on every exit, including the early returns and the
    // exceptions.
    try {
      int count = buffer.length();
      if (count == 0) {
        return;
      }

      if (count == 1) {
        context.p();
        int remaining = context.g().a() - context.a();
        if (context.f() == 0 && remaining <= 2) {
          return;
        }
      }

      if (count > 4) {
        throw new IllegalStateException("Count must not exceed 4");
      }
      // Number of buffered values before the appended 31.
      int restChars = count - 1;
      String encoded = encodeGroup(buffer, 0);
      boolean endOfSymbolReached = !context.i();
      boolean restInLatch = endOfSymbolReached && restChars <= 2;

      if (restChars <= 2) {
        context.q(context.a() + restChars);
        int availableSymbolChars = context.g().a() - context.a();
        if (availableSymbolChars >= 3) {
          restInLatch = false;
          context.q(context.a() + encoded.length());
        }
      }

      if (restInLatch) {
        context.k();
        // Moves context.f back by the restChars increments the loop made, so those characters are
        // left unencoded here.
        context.f -= restChars;
      } else {
        context.s(encoded);
      }
    } finally {
      context.o(0);
    }
  }
}
