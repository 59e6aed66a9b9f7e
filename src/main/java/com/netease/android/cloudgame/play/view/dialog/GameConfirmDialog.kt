/*
 * Fills a shared alert layout with the game's name, a fixed launch message and the daily time
 * text, and wires its two buttons. timeRemain and confirmCallback are read in onCreate, so they
 * must be set before the dialog is first shown; later changes are not reflected.
 */
package com.netease.android.cloudgame.play.view.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.BaseButton
import com.netease.android.cloudgame.tv.R
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.GameInfo
import com.netease.cloudgame.tv.support.GameTimeRemain
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.ViewUtils
import com.netease.cloudgame.tv.support.setTextAndVisible

/**
 * Asks before starting a game that is neither free nor time-limited: the game's name, what
 * playing it uses, and today's free time when it has some. Start closes the dialog and then
 * runs confirmCallback; back or cancel only close it.
 */
class GameConfirmDialog(activity: Activity, private val gameInfo: GameInfo) : BaseDialog(activity) {

    var timeRemain: GameTimeRemain? = null
    var confirmCallback: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val view = layoutInflater.inflate(R.layout.account_alert_dialog, null)
        setDialogContent(view)
        super.onCreate(savedInstanceState)
        view.findViewById<TextView>(R.id.alert_title)!!.text = gameInfo.name
        view.findViewById<TextView>(R.id.alert_message)!!.text = ViewUtils.getString(StringRes.launchConfirmMessage)
        view.findViewById<TextView>(R.id.alert_detail)!!.setTextAndVisible(timeRemain?.dailyMessage)
        val start = view.findViewById<BaseButton>(R.id.alert_confirm)!!
        start.setText(StringRes.launchConfirmStart)
        start.setOnClickListener {
            // The dialog is dismissed before the callback runs; with no callback, Start only
            // closes it.
            dismiss()
            confirmCallback?.run()
        }
        view.findViewById<BaseButton>(R.id.alert_cancel)!!.setOnClickListener { dismiss() }
        // Focus starts on Start, so the remote's center key confirms.
        start.requestFocus()
    }
}
