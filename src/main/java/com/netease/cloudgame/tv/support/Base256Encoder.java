/*
 * Writes a run of characters as byte codewords until the lookahead picks a different mode. It then
 * hands control back to mode 0. The run gets a length header, and every byte is scrambled by its
 * codeword position.
 */
package com.netease.cloudgame.tv.support;

final class Base256Encoder implements Encoder {

  /**
   * Adds a position-based offset and wraps past 255. Example: position 1 gives (149 % 255) + 1 =
   * 150, and c = 200 gives 350, which wraps to 94.
   */
  private static char encodeChar(char c, int relativePosition) {
    int sequenceNumber = ((149 * relativePosition) % 255) + 1;
    int tempVar = c + sequenceNumber;
    if (tempVar <= 255) {
      return (char) tempVar;
    } else {
      return (char) (tempVar - 256);
    }
  }

  @Override
  public void encode(EncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    // Placeholder for the length header; it stays 0 when no length is written.
    buffer.append((char) 0);

    while (context.hasMoreCharacters()) {
      buffer.append(context.getCurrentChar());
      context.pos++;
      int newMode = TextEncoder2.chooseEncodingMode(context.getMessage(),
          context.pos, getLookahead());
      // Stops as soon as the lookahead picks another mode, and goes back to ASCII (mode 0), which
      // writes the latch to that mode.
      if (newMode != getLookahead()) {
        context.signalEncoderChange(0);
        break;
      }
    }

    int msgLength = buffer.length() - 1;
    // Counts the buffered bytes, the codewords already written, and one byte for the header.
    final int dataCount = msgLength + context.getCodewordCount() + 1;
    context.updateSymbolInfo(dataCount);
    final boolean restInCurrentEC = context.getSymbolInfo().getDataCapacity() - dataCount > 0;

    if (context.hasMoreCharacters() || restInCurrentEC) {
      // A run of up to 249 bytes uses one header byte. A longer run uses two: 300 gives 249 + 1 =
      // 250, then 300 % 250 = 50.
      if (msgLength <= 249) {
        buffer.setCharAt(0, (char) msgLength);
      } else if (msgLength <= 1555) {
        buffer.setCharAt(0, (char) (249 + (msgLength / 250)));
        buffer.insert(1, (char) (msgLength % 250));
      } else {
        throw new IllegalStateException("Message length not in valid ranges: " + msgLength);
      }
    }

    for (int i = 0, c = buffer.length(); i < c; i++) {
      // The offset position is the count of codewords written so far plus one, so header and data
      // bytes are each scrambled by their final position.
      context.writeCodeword(encodeChar(buffer.charAt(i),
          context.getCodewordCount() + 1)); //1 is the current data codeword position
    }
  }

  public int getLookahead() {
    return 5;
  }

}
