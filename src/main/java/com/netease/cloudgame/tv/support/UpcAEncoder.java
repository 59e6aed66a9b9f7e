/*
 * Turns UPC-A contents into EAN-13 and hands them to an EAN-13 writer. An 11-digit input gets its
 * check digit computed and appended, and a 12-digit input is used as given. A leading 0 makes
 * either one 13 digits. Any other format or length throws IllegalArgumentException.
 */
package com.netease.cloudgame.tv.support;

import java.util.Map;

/**
 * Encodes UPC-A barcodes.
 *
 */
public final class UpcAEncoder implements com.google.zxing.Writer {

    private final Ean13Writer ean13Writer = new Ean13Writer();

    private static String toEan13(String upcAContents) {
        int length = upcAContents.length();
        if (length == 11) {
            // No check digit present
            int sum = 0;
            for (int i = 0; i < 11; i++) {
                int digit = upcAContents.charAt(i) - '0';
                // Digits at even indexes weigh 3. For 03600029145 the sum is
                // 0+3+18+0+0+0+6+9+3+4+15 = 58.
                sum += (i % 2 == 0) ? 3 * digit : digit;
            }
            // Continuing the example, (1000-58)%10 = 2, giving 036000291452. 1000 keeps the
            // difference positive, since the largest possible sum is 6×27 + 5×9 = 207.
            upcAContents += (1000 - sum) % 10;
        } else if (length != 12) {
            throw new IllegalArgumentException(
                    "Requested contents should be 11 or 12 digits long, but got " + upcAContents.length());
        }
        // A leading 0 gives the 13-digit EAN-13 form of the same code.
        return '0' + upcAContents;
    }

    @Override
    public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height)
            throws WriterException {
        // Delegates to the full overload with null hints.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height,
                       Map<com.google.zxing.EncodeHintType, ?> hints)
            throws WriterException {
        if (format != com.google.zxing.BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return ean13Writer.encode(toEan13(contents), com.google.zxing.BarcodeFormat.EAN_13, width, height, hints);
    }

}
