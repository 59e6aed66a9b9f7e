/*
 * Builds a one-button message dialog on the account alert layout. init fixes the width and sets up
 * the title, detail and cancel parts; setContent and setButton then fill in the message and the
 * button, and each returns the dialog so calls can be chained.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.BaseButton
import com.netease.android.cloudgame.tv.R

/**
 * A message with one button (the idle-exit notice); back does not close it.
 */
class SimpleDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Inflated without a parent, so its layout params come from setContentLayoutParams in init.
     */
    private val content = activity.layoutInflater.inflate(R.layout.account_alert_dialog, null)

    init {
        setDialogContent(content)
        setContentLayoutParams(
            FrameLayout.LayoutParams(getDimensionPixelSize(R.dimen.account_dialog_width_small), FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        // Title and detail get no text and the cancel button is hidden, so the message and the
        // confirm button are the only parts filled later.
        content.findViewById<TextView>(R.id.alert_title)!!.setTextAndVisible(null)
        content.findViewById<TextView>(R.id.alert_detail)!!.setTextAndVisible(null)
        content.findViewById<View>(R.id.alert_cancel)!!.setVisible(false)
        setCancelable(false)
    }

    /**
     * Returns this so calls chain; each call replaces the message text.
     */
    fun setContent(resId: Int): SimpleDialog {
        content.findViewById<TextView>(R.id.alert_message)!!.setTextAndVisible(getString(resId))
        return this
    }

    /** The button's text and click; the click closes the dialog first. */
    fun setButton(resId: Int, listener: View.OnClickListener?): SimpleDialog {
        val button = content.findViewById<BaseButton>(R.id.alert_confirm)!!
        button.text = getString(resId)
        // A null listener still closes the dialog.
        button.setOnClickListener {
            dismiss()
            listener?.onClick(it)
        }
        // Focus moves to the button so the remote's confirm key reaches it at once.
        button.requestFocus()
        return this
    }
}
