/*
 * Builds the app's plain dialogs without showing them; callers show the dialog they get back. A
 * loading dialog has its own layout. Every other builder goes through create, which fills one
 * alert layout and sets up the confirm and cancel buttons. The public builders differ only in
 * which texts, actions and cancel visibility they pass, and some then change the cancel text or
 * the width on the built dialog.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.BaseButton
import com.netease.android.cloudgame.tv.R

/**
 * Builds the plain dialogs: loading, alert (one button) and yes/no (two buttons).
 */
object DialogManager {
    /**
     * A dialog showing a progress indicator and text (default "Loading…"); back does not close it.
     */
    @JvmStatic
    fun createLoadingDialog(activity: Activity, text: CharSequence?): BaseDialog {
        val view = activity.layoutInflater.inflate(R.layout.account_loading_dialog, null)
        // A null text leaves the text the layout already has.
        text?.let { view.findViewById<TextView>(R.id.loading_text)!!.text = it }
        // Not cancelable, so back and outside taps leave the dialog open until the caller
        // dismisses it.
        return ContentDialog(activity, view).also { it.setCancelable(false) }
    }

    /**
     * A message with one button, which closes the dialog and then runs onConfirm.
     */
    @JvmStatic
    fun createAlertDialog(
        activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
        onConfirm: (() -> Unit)?
    ): BaseDialog = create(activity, title, message, null, confirmText, onConfirm, null, false)

    /**
     * A message and a detail line with a cancel and a confirm button; each closes the dialog and
     * then runs its action.
     */
    @JvmStatic
    fun createYesNoDialog(
        activity: Activity, title: CharSequence?, message: CharSequence?, detail: CharSequence?,
        confirmText: CharSequence?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?
    ): BaseDialog = create(activity, title, message, detail, confirmText, onConfirm, onCancel, true)

    /**
     * Builds every alert dialog. Each button first dismisses the dialog and then runs its action,
     * so an action that opens another dialog is not closed by this click.
     */
    private fun create(
        activity: Activity, title: CharSequence?, message: CharSequence?, detail: CharSequence?,
        confirmText: CharSequence?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?, withCancel: Boolean
    ): BaseDialog {
        val view = activity.layoutInflater.inflate(R.layout.account_alert_dialog, null)
        val dialog = ContentDialog(activity, view)
        view.findViewById<TextView>(R.id.alert_title)!!.setTextAndVisible(title)
        view.findViewById<TextView>(R.id.alert_message)!!.setTextAndVisible(message)
        view.findViewById<TextView>(R.id.alert_detail)!!.setTextAndVisible(detail)
        val confirm = view.findViewById<BaseButton>(R.id.alert_confirm)!!
        confirmText?.let { confirm.text = it }
        confirm.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }
        val cancel = view.findViewById<BaseButton>(R.id.alert_cancel)!!
        // When withCancel is false the cancel button is hidden and only confirm remains.
        cancel.setVisible(withCancel)
        cancel.setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
        // Focus starts on confirm, so a remote's OK key confirms first.
        confirm.requestFocus()
        return dialog
    }

    /**
     * Wraps a content view in a BaseDialog that uses the small account dialog width and a height
     * that wraps its content.
     */
    private class ContentDialog(activity: Activity, content: View) : BaseDialog(activity) {
        init {
            setDialogContent(content)
            setContentLayoutParams(
                FrameLayout.LayoutParams(getDimensionPixelSize(R.dimen.account_dialog_width_small), FrameLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /**
     * A message with a confirm and a cancel button of the given texts, the given width wide; each
     * button closes the dialog and then gets its click (with no view).
     */
    @JvmStatic
    fun createDialog(
        activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
        cancelText: CharSequence?, onConfirm: View.OnClickListener?, onCancel: View.OnClickListener?, width: Int
    ): BaseDialog {
        // Adapts the View listeners to the lambda actions by calling them with a null view, so
        // those listeners must not use their view argument.
        val dialog = create(activity, title, message, null, confirmText, { onConfirm?.onClick(null) }, { onCancel?.onClick(null) }, true)
        cancelText?.let { dialog.customView!!.findViewById<TextView>(R.id.alert_cancel)!!.text = it }
        // Replaces the small default width with the caller's width once the dialog is built.
        dialog.customLayoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * A message with a confirm and a cancel button of the given texts (the payment reminders);
     * each button closes the dialog and then runs its action. The caller shows it.
     */
    @JvmStatic
    fun showConfirm(
        activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
        cancelText: CharSequence?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?
    ): BaseDialog {
        val dialog = create(activity, title, message, null, confirmText, onConfirm, onCancel, true)
        // The cancel text is set after create, so a null cancelText keeps the layout's default
        // label.
        cancelText?.let { dialog.customView!!.findViewById<TextView>(R.id.alert_cancel)!!.text = it }
        return dialog
    }

    // The play screen's names (PlayPresenter): an alert (its cancel button shows with a cancel
    // text), a confirm with the default texts, and a choice of two texts; the caller shows each.

    @JvmStatic
    fun createAlert(
        activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
        cancelText: CharSequence?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?
    ): BaseDialog {
        // The cancel button shows only when a cancel text is given: a null cancelText gives a
        // one-button alert whose onCancel can never run.
        val dialog = create(activity, title, message, null, confirmText, onConfirm, onCancel, cancelText != null)
        cancelText?.let { dialog.customView!!.findViewById<TextView>(R.id.alert_cancel)!!.text = it }
        return dialog
    }

    /**
     * Null confirm text keeps the layout's own button labels, with the cancel button shown.
     */
    @JvmStatic
    fun createConfirm(
        activity: Activity, title: CharSequence?, message: CharSequence?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?
    ): BaseDialog = create(activity, title, message, null, null, onConfirm, onCancel, true)

    /**
     * The first text and action go to the confirm button, and the second text and action go to the
     * cancel button.
     */
    @JvmStatic
    fun createChoice(
        activity: Activity, title: CharSequence?, message: CharSequence?, firstText: CharSequence?,
        secondText: CharSequence?, onFirst: (() -> Unit)?, onSecond: (() -> Unit)?
    ): BaseDialog = showConfirm(activity, title, message, firstText, secondText, onFirst, onSecond)
}
