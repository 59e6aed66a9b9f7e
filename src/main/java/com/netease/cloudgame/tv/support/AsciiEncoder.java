/*
 * Converts the next part of the message into codewords while in mode 0. Two digits pack into one
 * codeword, a change of mode emits a latch codeword, and any other character goes out on its own.
 * Each call moves context.pos forward.
 */
package com.netease.cloudgame.tv.support;

final class AsciiEncoder implements Encoder {

  public int getMode() {
    return 0;
  }

  @Override
  public void encode(EncoderContext context) {
    // A pair of digits takes priority over any switch of mode.
    if (TextEncoder2.countDigits(context.getMessage(), context.pos) >= 2) {
      context.emit(pairDigits(context.getMessage().charAt(context.pos),
          context.getMessage().charAt(context.pos + 1)));
      context.pos += 2;
    } else {
      char c = context.currentChar();
      int newMode = TextEncoder2.chooseEncodingMode(context.getMessage(), context.pos, getMode());
      if (newMode != getMode()) {
        // emit the latch codeword for the new mode and switch to it
        switch (newMode) {
          case 5:
            context.emit('\u00e7');
            context.skip(5);
            break;
          case 3:
            context.emit('\u00ee');
            context.skip(3);
            break;
          case 2:
            context.emit('\u00ef');
            context.skip(2);
            break;
          case 4:
            context.emit('\u00f0');
            context.skip(4);
            break;
          case 1:
            context.emit('\u00e6');
            context.skip(1);
            break;
          default:
            throw new IllegalStateException("Illegal mode: " + newMode);
        }
      } else if (TextEncoder2.isHighLatin((char) c)) {
        context.emit('\u00eb');
        context.emit((char) (c - 128 + 1));
        context.pos++;
      } else {
        // Plain characters are offset by one, so 'A' (65) becomes 66.
        context.emit((char) (c + 1));
        context.pos++;
      }
    }
  }

  private static char pairDigits(char left, char right) {
    if (!TextEncoder2.isDigit(left) || !TextEncoder2.isDigit(right)) {
      throw new IllegalArgumentException("not digits: " + left + right);
    }
    // Results span 130 to 229; "47" gives 4 * 10 + 7 + 130 = 177.
    return (char) ((left - '0') * 10 + (right - '0') + 130);
  }
}
