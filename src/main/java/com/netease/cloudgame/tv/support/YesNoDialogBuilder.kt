/*
 * Collects string resource ids and a positive listener through chained setters, then hands them to
 * DialogManager.showConfirm in show().
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.view.View

/**
 * Builds a question with a positive and a negative button (DialogManager's yes/no dialog); each
 * button closes the dialog, the positive one then gets its click.
 */
class YesNoDialogBuilder(private val activity: Activity) {
    /**
     * A resource id of 0 means unset, and show() passes null for that text instead of looking it
     * up.
     */
    private var title: Int = 0
    private var positiveText: Int = 0
    private var positiveListener: View.OnClickListener? = null
    private var negativeText: Int = 0

    fun setTitle(resId: Int) = apply { title = resId }

    fun setPositiveButton(resId: Int, listener: View.OnClickListener?) = apply {
        positiveText = resId
        positiveListener = listener
    }

    fun setNegativeButton(resId: Int) = apply { negativeText = resId }

    fun show(): BaseDialog {
        // The positive listener receives a null View, and the negative button gets no callback
        // here.
        val dialog = DialogManager.showConfirm(
            activity, null, if (title != 0) getString(title) else null,
            if (positiveText != 0) getString(positiveText) else null,
            if (negativeText != 0) getString(negativeText) else null,
            { positiveListener?.onClick(null) }, null
        )
        // The dialog is returned after show() is called on it, so the caller can dismiss it later.
        dialog.show()
        return dialog
    }
}
