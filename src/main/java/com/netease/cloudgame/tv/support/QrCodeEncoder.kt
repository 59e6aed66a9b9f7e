/*
 * Encodes text with ZXing's QR writer at the requested square size. It then copies the bit matrix
 * into an ARGB pixel array, black for set modules and white otherwise.
 */
package com.netease.cloudgame.tv.support

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws a QR code of the text as a square bitmap (the real-name dialog's code).
 */
object QrCodeEncoder {
    /**
     * Any exception from encoding or from bitmap creation is caught, so callers must handle a null
     * bitmap.
     */
    @JvmStatic
    fun encode(text: String, size: Int): Bitmap? = try {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Row-major order: index i maps to x = i % width and y = i / width, so with width 200,
        // index 401 is pixel (1, 2).
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    } catch (e: Exception) {
        Logger.error("QrCodeEncoder", e, "encode fail")
        null
    }
}
