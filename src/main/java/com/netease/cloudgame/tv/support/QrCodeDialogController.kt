/*
 * Shows a QR code, given as base64 PNG data, in one dialog that is reused on the container's
 * activity. The first call builds the dialog and its cancel listener, and later calls swap the
 * image and show it again. dismiss sets notifyOnCancel, which decides whether the next cancel runs
 * the callback.
 */
package com.netease.cloudgame.tv.support

import android.util.Base64
import android.view.View

class QrCodeDialogController(private val container: View) {
    private var qrDialog: GamePadQrDialog? = null
    private var notifyOnCancel: Boolean = true
    private var cancelToasted = false

    fun showQrCode(code: String?, cancelCallback: (() -> Unit)?) {
        code ?: return
        // substringAfter returns the whole string when the prefix is absent, so raw base64 decodes
        // too.
        val image = Base64.decode(code.substringAfter("data:image/png;base64,"), Base64.DEFAULT)
        val activity = ViewFocusHelper.getActivityFromView(container) ?: return
        var dialog = qrDialog
        if (dialog == null) {
            dialog = GamePadQrDialog(activity, image)
            // The listener captures the cancelCallback from the first call only, and later
            // callbacks are ignored.
            dialog.setOnCancelListener {
                // The cancel toast appears only once per controller.
                if (!cancelToasted) {
                    cancelToasted = true
                    ToastUtils.showPlainResId(ResourceIds.qrDialogCancelTip)
                }
                // A skipped notification resets the flag, so only one cancel is silenced.
                if (notifyOnCancel) cancelCallback?.invoke()
                else notifyOnCancel = true
            }
            dialog.show()
            qrDialog = dialog
        } else {
            dialog.setQrCodeBytes(image)
            dialog.show()
        }
    }

    fun dismiss(notify: Boolean) {
        notifyOnCancel = notify
        qrDialog?.dismiss()
    }
}
