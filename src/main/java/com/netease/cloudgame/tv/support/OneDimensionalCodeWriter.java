/*
 * Base ZXing writer for one-dimensional barcodes, where subclasses turn the text into an array of
 * bar modules. encode validates the input and picks the side margin from the MARGIN hint or the
 * default of 10. renderResult then scales the modules by a whole-number factor and centres them in
 * a BitMatrix.
 */
package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class OneDimensionalCodeWriter implements Writer {
    public abstract boolean[] encodeContents(String str);

    public int getDefaultMargin() {
        return 10;
    }

    /**
     * Writes alternating runs starting with startColor and returns the total length written.
     * Example: pattern {2, 1, 3} with startColor true at pos 0 writes true, true, false, true,
     * true, true and returns 6.
     */
    protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos] = color;
                pos++;
            }
            numAdded += len;
            color = !color;
        }
        return numAdded;
    }

    /**
     * Example: 95 modules, margin 10 and width 300 give fullWidth 105, multiple 2 and left padding
     * (300 - 190) / 2 = 55. A width below fullWidth is raised to it, and a height of 0 becomes 1.
     */
    private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int inputX = 0;
        int outputX = leftPadding;
        while (inputX < inputWidth) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
            inputX++;
            outputX += multiple;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        int sidesMargin;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }
        int defaultMargin = getDefaultMargin();
        if (hints == null || !hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = defaultMargin;
        } else {
            // The hint value is read through toString, so a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        boolean[] code = encodeContents(contents);
        return renderResult(code, width, height, sidesMargin);
    }
}
