/*
 * Encodes a non-empty string as a Data Matrix symbol. The text becomes codewords, a symbol size is
 * chosen from their count and the hints, error correction is added, and the modules are placed in
 * the data area. buildMatrix then frames every data region with its border lines and converts the
 * result to a BitMatrix. Width and height are only checked for being non-negative, so the result
 * keeps the symbol's own module size.
 */
package com.netease.cloudgame.tv.support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

public final class DataMatrixWriter implements Writer {

  /**
   * Encodes the given byte-matrix into BitMatrix
   */
  private static BitMatrix toBitMatrix(ByteMatrix placement) {
    int symbolWidth = placement.getWidth();
    int symbolHeight = placement.getHeight();

    BitMatrix matrix = new BitMatrix(symbolWidth, symbolHeight);

    matrix.clear();
    // Only cells whose stored value is 1 become set; all other cells stay clear.
    for (int x = 0; x < symbolWidth; x++) {
      for (int y = 0; y < symbolHeight; y++) {
        if (placement.get(x, y) == 1) {
          matrix.set(x, y);
        }
      }
    }

    return matrix;
  }

  /**
   * Builds the BitMatrix from the placed modules, adding the finder pattern
   * and the alternating lines around each data region
   */
  private static BitMatrix buildMatrix(QrMatrixPlacer placement, SymbolInfo symbol) {
    // Assumes the matrix width and height equal the data size plus two border modules per region
    // in each direction. For a data area of 16 rows with regions of 8 rows, the loop writes 2 × (1
    // + 8 + 1) = 20 rows.
    int symbolDataWidth = symbol.getDataWidth();
    int symbolDataHeight = symbol.getDataHeight();
    int symbolWidth = symbol.getMatrixWidth();
    int symbolHeight = symbol.getMatrixHeight();

    ByteMatrix matrix = new ByteMatrix(symbolWidth, symbolHeight);

    int matrixY = 0;
    int placementY = 0;
    for (int y = 0; y < symbolDataHeight; y++) {
      // At the top of each region a row is written that is dark on even columns.
      if (y % symbol.regionHeight == 0) {
        int matrixX = 0;
        for (int x = 0; x < symbolWidth; x++) {
          matrix.setBit(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      int matrixX = 0;
      int placementX = 0;
      for (int x = 0; x < symbolDataWidth; x++) {
        // Each row of a region starts with a dark module on the left.
        if (x % symbol.regionWidth == 0) {
          matrix.setBit(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.setBit(matrixX, matrixY, placement.isDark(placementX, placementY));
        matrixX++;
        placementX++;
        // After the last column of a region comes a module that is dark only on even data rows.
        if (x % symbol.regionWidth == symbol.regionWidth - 1) {
          matrix.setBit(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      placementY++;
      matrixY++;
      // After the last row of a region, a fully dark row closes it.
      if (y % symbol.regionHeight == symbol.regionHeight - 1) {
        int bottomX = 0;
        for (int x = 0; x < symbolWidth; x++) {
          matrix.setBit(bottomX, matrixY, true);
          bottomX++;
        }
        matrixY++;
      }
    }

    return toBitMatrix(matrix);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
    BarcodeFormat format, int width, int height,
    Map<EncodeHintType, ?> hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
        height);
    }

    // Without hints the shape is unconstrained and no size bounds apply; a hint map that lacks a
    // key falls back to the same defaults.
    ForceSizeMode shape = ForceSizeMode.FORCE_NONE;
    SizeHint minSize = null;
    SizeHint maxSize = null;

    if (hints != null) {
      shape = (ForceSizeMode) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (shape == null) {
        shape = ForceSizeMode.FORCE_NONE;
      }
      minSize = (SizeHint) hints.get(EncodeHintType.MIN_SIZE);
      if (minSize == null) {
        minSize = null;
      }
      maxSize = (SizeHint) hints.get(EncodeHintType.MAX_SIZE);
      if (maxSize == null) {
        maxSize = null;
      }
    }

    //1. step: Data encodation
    String encoded = TextEncoder2.encode(contents, shape, minSize, maxSize);

    // The symbol size is chosen to fit the encoded length within the shape and size hints.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

    //2. step: ECC generation
    String codewords = HighLevelEncoder.encodeHighLevel(encoded,
      symbolInfo);

    //3. step: Module placement in Matrix
    QrMatrixPlacer placement = new QrMatrixPlacer(codewords, symbolInfo.getDataWidth(),
      symbolInfo.getDataHeight());
    placement.placeAll();

    //4. step: low-level encoding
    return buildMatrix(placement, symbolInfo);
  }

}
