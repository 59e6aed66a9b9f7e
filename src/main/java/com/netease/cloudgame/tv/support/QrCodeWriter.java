/*
 * A zxing Writer that validates the request, builds a QR symbol through QrEncoder with error
 * correction and margin taken from hints, and scales its module grid into a BitMatrix by a
 * whole-number factor, centered in the requested size.
 */
package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

public final class QrCodeWriter implements Writer {
    public QrCodeWriter() {
    }

    private static BitMatrix renderToMatrix(QrCode code, int width, int height, int quietPadding) {
        ByteMatrix matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = matrix.getWidth();
            int inputHeight = matrix.getHeight();
            int qrWidth = inputWidth + (quietPadding << 1);
            int qrHeight = inputHeight + (quietPadding << 1);
            // The output is never smaller than the symbol plus its quiet zone, so a 0x0 request
            // yields the minimum size at one pixel per module.
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // Example: a 21x21 grid with padding 4 gives a symbol 29 wide. For a 100x100 request,
            // multiple is 100/29 = 3 and leftPadding is (100 - 63) / 2 = 18, so leftover pixels
            // become extra margin.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;

            int outputY;
            for(outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int outputX = leftPadding;

                for(int inputX = 0; inputX < inputWidth; outputX += multiple) {
                    // Each dark module becomes a block of multiple by multiple pixels.
                    if (matrix.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Checks run in this order: empty contents, wrong format, then negative width or height.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width >= 0 && height >= 0) {
            // Defaults are level L and a four-module margin. Hint values are read through
            // toString, so either an enum or its name string is accepted.
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int quietPadding = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }

                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    quietPadding = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }

            QrCode code = QrEncoder.encode(contents, errorCorrectionLevel, hints);
            return renderToMatrix(code, width, height, quietPadding);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
    }
}
