/*
 * Turns a string into a padded string of codewords, one char per codeword. encode drives an
 * EncoderContext through an array of six encoders, switching whenever the context reports a new
 * mode index. It then fills the symbol's data capacity with pad codewords. chooseEncodingMode
 * looks ahead from a position, keeps a running cost for each of six mode indices and returns the
 * cheapest under fixed tie rules. The char-class tests at the end feed those costs.
 */
package com.netease.cloudgame.tv.support;

import java.util.Arrays;

public final class TextEncoder2 {

    /**
     * Counts consecutive digits from index, stopping at the first non-digit or the end; an index
     * at or past the end gives 0. Example: "ab123x" from index 2 returns 3.
     */
    public static int countDigits(CharSequence text, int index) {
        int count = 0;
        int length = text.length();
        if (index < length) {
            char ch = text.charAt(index);
            while (isDigit(ch) && index < length) {
                count++;
                // Past the end ch becomes 0, which is not a digit, so the loop stops without
                // reading out of range.
                ch = ++index < length ? text.charAt(index) : 0;
            }
        }
        return count;
    }

    public static String encode(String text, ForceSizeMode mode, SizeLimit minSize, SizeLimit
            maxSize) {
        Encoder[] encoders = {
            new AsciiEncoder(), new C40Encoder(), new X12Encoder(),
            new EdifactEncoder(), new TextEncoder(), new Base256Encoder()
        };
        // Starts in mode 0, encoders[0]. Each pass lets the current encoder consume input; when
        // the context reports a new index the loop switches to that encoder and calls
        // switchEncoding.
        EncoderContext context = new EncoderContext(text);
        context.setForceSizeMode(mode);
        context.setSizeLimits(minSize, maxSize);

        if (text.startsWith("") &&
                text.endsWith("")) {
            context.appendChar('\u00ec');
            context.setSkip(2);
            context.pos += 7;
        } else if (text.startsWith("") &&
                text.endsWith("")) {
            context.appendChar('\u00ed');
            context.setSkip(2);
            context.pos += 7;
        }

        int encodingMode = 0; // Default mode
        while (context.hasMore()) {
            encoders[encodingMode].encode(context);
            if (context.getNewEncoding() >= 0) {
                encodingMode = context.getNewEncoding();
                context.switchEncoding();
            }
        }
        // The codeword count is taken before finishSymbol runs; the symbol info read afterwards
        // supplies the data capacity.
        final int msgCount = context.getCodewordCount();
        context.finishSymbol();
        final int lenCount = context.getSymbolInfo().getDataCapacity();

        // A 0xFE codeword is appended only when room is left and the last mode is neither 0 nor 5.
        if (msgCount < lenCount && encodingMode != 0 && encodingMode != 5) {
            context.appendChar('\u00fe');
        }

        StringBuilder codewords = context.getCodewords();
        // The first free slot gets plain 0x81, and each later slot gets 0x81 shifted by its
        // 1-based position.
        if (codewords.length() < lenCount) {
            codewords.append('\u0081');
        }

        // Padding
        while (codewords.length() < lenCount) {
            // Example with capacity 8 and 6 codewords: position 7 adds 7*149 % 253 + 1 = 32,
            // giving 161. Position 8 adds 181, giving 310, which passes 254 and becomes 56.
            codewords.append(shiftChar('\u0081', codewords.length() + 1));
        }
        return context.getCodewords().toString();
    }
    /**
     * Rounds each cost up into pcosts and marks in cost every index tied for the smallest rounded
     * value, clearing older marks when a lower one appears. It returns that minimum. Example:
     * {1.5, 2, 2, 1.2, 3, 2} rounds to {2, 2, 2, 2, 3, 2}, and the marks are {1, 1, 1, 1, 0, 1}.
     */
    private static int minimizeCost(float[] costs, int[] pcosts, int minCost, byte[] cost)
    {
        Arrays.fill(cost, (byte) 0);

        for (int k = 0; k < 6; k++)
        {
            pcosts[k] = (int) Math.ceil(costs[k]);
            int value = pcosts[k];
            if (minCost > value)
            {
                java.util.Arrays.fill(cost, (byte) 0);
                minCost = value;
            }
            if (minCost == value)
            {
                cost[k]++;
            }
        }

        return minCost;
    }

    /**
     * How many modes share the minimum; 1 means a single cheapest mode.
     */
    private static int sumCounts(byte[] cost)
    {
        int sum = 0;
        for (int i = 0; i < 6; i++)
        {
            sum += cost[i];
        }
        return sum;
    }

    /**
     * Pads the char's hex code to four digits and throws IllegalArgumentException. A char never
     * exceeds 0xFFFF, so the substring stays in range; for example e9 becomes 00e9.
     */
    static void throwInvalidChar(char ch) {
        String unicodeHex = Integer.toHexString(ch);
        final String zeroPadded = "0000"
                .substring(0, 4 - unicodeHex.length()) + unicodeHex;

        throw new IllegalArgumentException("" + ch +
                "" + zeroPadded +
                "");
    }

    private static boolean isSimpleChar(char ch) {
        return isSeparator(ch)
                || ch == 32
                || (ch >= 48 && ch <= 57)
                || (ch >= 65 && ch <= 90);
    }

    /**
     * Returns the mode index to use next; at the end of the text the current mode stays. The
     * current mode starts at cost 0 and the others start higher, which charges for a switch. From
     * the fourth char on, a clear winner returns early; otherwise the totals over the rest of the
     * text decide.
     */
    static int chooseEncodingMode(CharSequence text, int index, int startMode)
    {
        if (index >= text.length())
        {
            return startMode;
        }
        // Estimated cost of each of the six encoders
        float[] charCounts;
        if (startMode == 0)
        {
            charCounts = new float[] {0f, 1f, 1f, 1f, 1f, 1.25f};
        }
        else
        {
            charCounts = new float[] {1f, 2f, 2f, 2f, 2f, 2.25f};
            charCounts[startMode] = 0;
        }
        int len = 0;
        while (index + len < text.length())
        {
            char ch = text.charAt(index + len);
            len++;

            if (isDigit(ch))
            {
                // Two digits together cost one in mode 0. Any other char first rounds the running
                // cost up, which ends a half-used digit pair.
                charCounts[0] += 0.5f;
            }
            else if (isHighLatin(ch))
            {
                charCounts[0] = (float)Math.ceil(charCounts[0]);
                charCounts[0] += 2.0f;
            }
            else
            {
                charCounts[0] = (float)Math.ceil(charCounts[0]);
                charCounts[0] += 1.0f;
            }

            if (isUpperSet(ch))
            {
                charCounts[1] += 2.0f / 3.0f;
            }
            else if (isHighLatin(ch))
            {
                charCounts[1] += 8.0f / 3.0f;
            }
            else
            {
                charCounts[1] += 4.0f / 3.0f;
            }

            if (isLowerSet(ch))
            {
                charCounts[2] += 2.0f / 3.0f;
            }
            else if (isHighLatin(ch))
            {
                charCounts[2] += 8.0f / 3.0f;
            }
            else
            {
                charCounts[2] += 4.0f / 3.0f;
            }

            if (isSimpleChar(ch))
            {
                charCounts[3] += 2.0f / 3.0f;
            }
            else if (isHighLatin(ch))
            {
                charCounts[3] += 13.0f / 3.0f;
            }
            else
            {
                charCounts[3] += 10.0f / 3.0f;
            }

            if (isPrintableAscii(ch))
            {
                charCounts[4] += 3.0f / 4.0f;
            }
            else if (isHighLatin(ch))
            {
                charCounts[4] += 17.0f / 4.0f;
            }
            else
            {
                charCounts[4] += 13.0f / 4.0f;
            }

            if (isReserved(ch))
            {
                // isReserved returns false for every char, so mode 5 grows by one per char.
                charCounts[5] += 4f;
            }
            else
            {
                charCounts[5] += 1f;
            }

            // Example: "1234" from mode 0 gives 2, 3.67, 3.67, 3.67, 4 and 5.25, which round to 2,
            // 4, 4, 4, 4 and 6. Mode 0 is strictly cheapest, so 0 is returned.
            if (len >= 4)
            {
                int[] pcosts = new int[6];
                byte[] cost = new byte[6];

                minimizeCost(charCounts, pcosts, Integer.MAX_VALUE, cost);
                int minimizedCost = sumCounts(cost);

                if (pcosts[0] < pcosts[5] &&
                        pcosts[0] < pcosts[1] &&
                        pcosts[0] < pcosts[2] &&
                        pcosts[0] < pcosts[3] &&
                        pcosts[0] < pcosts[4])
                {
                    return 0;
                }
                if (pcosts[5] < pcosts[0])
                {
                    return 5;
                }
                // Mode 0 is not strictly cheapest and mode 5 is not below it; if no mode from 1 to
                // 4 shares the minimum, mode 5 is taken.
                if (cost[1] + cost[2] + cost[3] + cost[4] == 0)
                {
                    return 5;
                }

                if (minimizedCost == 1 && cost[4] > 0)
                {
                    return 4;
                }
                if (minimizedCost == 1 && cost[2] > 0)
                {
                    return 2;
                }
                if (minimizedCost == 1 && cost[3] > 0)
                {
                    return 3;
                }
                // Mode 1 must beat modes 0, 5, 4 and 2 by more than one. Against mode 3 it wins
                // when lower, and a tie goes to the look-ahead.
                if (pcosts[1] + 1 < pcosts[0]
                        && pcosts[1] + 1 < pcosts[5]
                        && pcosts[1] + 1 < pcosts[4]
                        && pcosts[1] + 1 < pcosts[2])
                {
                    if (pcosts[1] < pcosts[3])
                    {
                        return 1;
                    }
                    if (pcosts[1] == pcosts[3])
                    {
                        // Walks simple chars from index + len + 1. A separator reached first picks
                        // mode 3; a non-simple char or the end picks mode 1.
                        int p = index + len + 1;
                        while (p < text.length()) {
                            char tc = text.charAt(p);
                            if (isSeparator(tc))
                            {
                                return 3;
                            }
                            if (!isSimpleChar(tc))
                            {
                                break;
                            }
                            p++;
                        }
                        return 1;
                    }
                }
            }
        }
        int[] pcosts = new int[6];
        byte[] cost = new byte[6];
        minimizeCost(charCounts, pcosts, Integer.MAX_VALUE, cost);
        int minimizedCost = sumCounts(cost);

        // Over the whole text mode 0 wins any tie it is in. Otherwise a sole cheapest among 5, 4,
        // 2 and 3 is taken in that order, and anything else falls back to mode 1.
        if (cost[0] > 0)
        {
            return 0;
        }
        if (minimizedCost == 1 && cost[5] > 0)
        {
            return 5;
        }
        if (minimizedCost == 1 && cost[4] > 0)
        {
            return 4;
        }
        if (minimizedCost == 1 && cost[2] > 0)
        {
            return 2;
        }
        if (minimizedCost == 1 && cost[3] > 0)
        {
            return 3;
        }
        return 1;
    }

    private static char shiftChar(char charCode, int value) {
        // The amount added is between 1 and 253, so one subtraction of 254 brings any sum back
        // into range.
        charCode += (value * 149 % 253 + 1);
        if (charCode > 254) {
            charCode -= 254;
        }
        return charCode;
    }


    static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    static boolean isHighLatin(char ch) {
        // Chars 128 to 255 cost extra in modes 0 to 4.
        return ch >= 128 && ch <= 255;
    }

    private static boolean isSeparator(char ch) {
        return ch == '\r' || ch == '*' || ch == '>';
    }

    private static boolean isUpperSet(char b) {
        return b == 32
                || (b >= 48 && b <= 57)
                || (b >= 65 && b <= 90);
    }

    /**
     * Space through '^', 32 to 94.
     */
    private static boolean isPrintableAscii(char ch) {
        return ch >= 32 && ch <= 94;
    }

    private static boolean isLowerSet(char b) {
        return b == 32
                || (b >= 48 && b <= 57)
                || (b >= 97 && b <= 122);
    }

    private static boolean isReserved(char b) {
        return false;
    }

}
