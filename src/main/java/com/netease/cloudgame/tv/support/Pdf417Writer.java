/*
 * Renders text as a PDF417 barcode BitMatrix sized to fit the requested pixels, through ZXing's
 * Writer interface. encode rejects other formats and starts from a margin of 30 and error
 * correction level 2. Any hints then override these defaults and the container's settings.
 * encodeToMatrix has the container generate the symbol, rotates it when its orientation differs
 * from the target's, picks the largest whole scale that fits, and copies the modules into a
 * BitMatrix with the margin around them.
 */
package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

    private static BitMatrix encodeToMatrix(Pdf417Container container,
                                            String contents,
                                            int errorCorrection,
                                            int width,
                                            int height, int margin) throws WriterException {
        container.generate(contents, errorCorrection);

        // Base rendering uses one pixel per module across and four down.
        byte[][] originalScale = container.getMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotates when exactly one of target and symbol is taller than wide. Example: a symbol 100
        // wide and 30 tall with a 200×600 target becomes 30 wide and 100 tall.
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
            originalScale = rotate(originalScale);
            rotated = true;
        }

        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;

        // Takes the smaller factor so both sides fit. Continuing the example: 200/30 = 6 and
        // 600/100 = 6, so the scale is 6.
        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        // A scale of 0 or 1 keeps the base rendering, which can then be larger than the requested
        // size.
        if (scale > 1) {
            // Regenerates from the container at the chosen scale, keeping the 1:4 ratio, then
            // repeats the rotation if one was applied.
            byte[][] scaledMatrix = container.getMatrix().getScaledMatrix(scale,
                    scale * 4);
            if (rotated) {
                scaledMatrix = rotate(scaledMatrix);
            }
            return toBitMatrix(scaledMatrix, margin);
        }
        return toBitMatrix(originalScale, margin);
    }

    /**
     * Copies rows bottom-up, so input row 0 lands on the lowest row inside the margin. Example:
     * margin 30 and 10 rows give height 70; row 0 goes to y = 39 and row 9 to y = 30.
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        int width = input[0].length + 2 * margin;
        int height = input.length + 2 * margin;
        BitMatrix output = new BitMatrix(width, height);
        output.clear();

        int outputX = margin;
        int outputY = output.getHeight() - margin - 1;
        for (byte[] inputRow : input) {
            for (int inputX = 0; inputX < input[0].length; inputX++) {
                if (inputRow[inputX] == 1) {
                    output.set(outputX + inputX, outputY);
                }
            }
            outputY--;
        }
        return output;
    }

    /**
     * Turns the matrix a quarter turn clockwise: input row 0 becomes the last column. A matrix of
     * 2 rows by 3 columns becomes 3 rows by 2 columns.
     */
    private static byte[][] rotate(byte[][] input) {
        byte[][] output = new byte[input[0].length][input.length];
        for (int y = 0; y < input.length; y++) {
            for (int x = 0; x < input[0].length; x++) {
                output[x][input.length - y - 1] = input[y][x];
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // With no hints, every default applies.
        return encode(contents, format, width, height, null);
    }

    /**
     * @param contents The contents to encode in the barcode
     * @param format The barcode format to generate
     * @param width The preferred width in pixels
     * @param height The preferred height in pixels
     * @param hints Additional parameters to supply to the encoder
     */

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                       Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        Pdf417Container container = new Pdf417Container();
        int margin = 30;
        int errorCorrectionLevel = 2;

        // Hint values are read through toString, so typed values and strings both work. A
        // malformed number, an unknown enum name or an unknown charset throws from the parsing
        // call.
        if (hints != null) {
            if(hints.containsKey(EncodeHintType.PDF417_COMPACT)){
                container.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }

            if(hints.containsKey(EncodeHintType.PDF417_COMPACTION)){
                container.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }

            if(hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)){
                // The dimensions hint must be a SizeInfo; any other type fails the cast.
                final SizeInfo size = (SizeInfo) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                container.setDimensions(size.getOriginX(), size.getOriginY(), size.getWidth(), size.getHeight());
            }

            if(hints.containsKey(EncodeHintType.MARGIN)){
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }

            if(hints.containsKey(EncodeHintType.ERROR_CORRECTION)){
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if(hints.containsKey(EncodeHintType.CHARACTER_SET)){
                container.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeToMatrix(container, contents, errorCorrectionLevel, width, height, margin);
    }

}
