/*
 * A full-screen dialog that shows a QR code decoded from the given bytes. onCreate inflates the
 * layout and sets the style, full-size layout params and zero dim before it delegates to super.
 * onStart decodes qrCodeBytes on every start, so bytes passed to setQrCodeBytes show the next time
 * the dialog starts.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.dialog.DialogStyles

class GamePadQrDialog(private val ac: Activity, private var qrCodeBytes: ByteArray) : BaseDialog(ac) {

    private lateinit var mVirtualGamePadBinding: DialogVirtualGamePadBinding

    fun setQrCodeBytes(qrCodeBytes: ByteArray) {
        this.qrCodeBytes = qrCodeBytes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mVirtualGamePadBinding = DialogVirtualGamePadBinding.inflate(LayoutInflater.from(ac))
        setDialogContent(mVirtualGamePadBinding.root)

        setStyle(DialogStyles.FullScreenStyle.FULL_SCREEN)
        this.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setDimAmount(0f)

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image empty.
        mVirtualGamePadBinding.virtualGamePadQrcode.setImageBitmap(BitmapFactory.decodeByteArray(qrCodeBytes, 0, qrCodeBytes.size))
    }
}
