/*
 * Holds the inflated virtual game pad dialog view and its QR code image, found once when the
 * binding is built. The private constructor leaves inflate as the only way to get one.
 */
package com.netease.cloudgame.tv.support

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.tv.R

/**
 * The view binding of dialog_virtual_game_pad.xml (GamePadQrDialog).
 */
class DialogVirtualGamePadBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The !! makes construction fail at once when the layout lacks this view.
     */
    val virtualGamePadQrcode: ImageView = rootView.findViewById(R.id.virtual_game_pad_qrcode)!!

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogVirtualGamePadBinding =
            DialogVirtualGamePadBinding(inflater.inflate(R.layout.dialog_virtual_game_pad, null, false))
    }
}
