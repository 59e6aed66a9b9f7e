package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.Map;

public final class UpcEWriter extends FixedCountAdapter {

    @Override
    public BarcodeMatrix encode(String str, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws BarcodeWriteException {
        if (format == BarcodeFormat.UPC_E) {
            return super.encode(str, format, width, height, hints);
        }
        throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
    }

    /**
     * Takes 8 digits: the leading number-system digit (0 or 1), six data digits, then the check
     * digit; the number system and check digit together pick the parity pattern.
     */
    @Override
    public boolean[] encode(String str) {
        if (str.length() != 8) {
            throw new IllegalArgumentException("Requested contents should be 8 digits long, but got " + str.length());
        }
        int numberSystem = Integer.parseInt(str.substring(0, 1));
        if (numberSystem != 0 && numberSystem != 1) {
            throw new IllegalArgumentException("Number system must be 0 or 1, but got " + numberSystem);
        }
        int checkDigit = Integer.parseInt(str.substring(7, 8));
        int parities = UpcETables.CHECK_DIGIT_PARITIES[checkDigit];
        // Number system 1 uses the inverse of the number system 0 parity pattern.
        if (numberSystem == 1) {
            parities ^= 0x3F;
        }
        // 51 modules: a 3-module start guard, six 7-module digits and a 6-module end guard.
        boolean[] result = new boolean[51];
        int pos = PatternWriter.appendPattern(result, 0, UpcEANReader.START_END_PATTERN, true) + 0;
        for (int digitIndex = 1; digitIndex <= 6; digitIndex++) {
            int next = digitIndex + 1;
            // Digits 1 to 6 are encoded; the leading digit at index 0 is not written as bars.
            int digit = Integer.parseInt(str.substring(digitIndex, next));
            // A set parity bit selects the second half of the pattern table.
            if (((parities >> (6 - digitIndex)) & 1) == 1) {
                digit += 10;
            }
            pos += PatternWriter.appendPattern(result, pos, UpcEANReader.L_AND_G_PATTERNS[digit], false);
        }
        PatternWriter.appendPattern(result, pos, UpcEANReader.END_PATTERN, false);
        return result;
    }
}
