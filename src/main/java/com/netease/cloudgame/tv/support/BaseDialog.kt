/*
 * A full-screen dialog that wraps one content view in a FrameLayout, centres it and routes keys to
 * an overridable onKey. The content and its params are read only in onCreate, which runs on the
 * first show, so they must be set before that; later calls only change the fields. Most public
 * members are aliases of the content, params, cancel and outside-touch setters, under the names
 * different callers use.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.android.cloudgame.tv.R

/**
 * A dialog over the whole screen that centres the content view a subclass sets before
 * super.onCreate, with the layout params it sets (wrap content by default). Keys go to onKey.
 */
open class BaseDialog(activity: Activity) : Dialog(activity, R.style.AccountDialog),
    DialogInterface.OnKeyListener {
    /**
     * If this is null, onCreate shows an empty full-screen container.
     */
    private var dialogContent: View? = null
    private var contentLayoutParams: FrameLayout.LayoutParams? = null

    fun setDialogContent(view: View) {
        dialogContent = view
    }

    fun setContentLayoutParams(params: FrameLayout.LayoutParams) {
        contentLayoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(context)
        dialogContent?.let {
            // Supplied params are used as they are, so the gravity write below also changes the
            // caller's object.
            val params = contentLayoutParams ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            (it.parent as? ViewGroup)?.removeView(it)
            // The view was detached from any old parent above, because addView throws for a view
            // that already has a parent.
            container.addView(it, params)
        }
        setContentView(container)
        // Stretches the window over the screen, so the container fills it and centring places the
        // content in the middle of the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Sends every key to onKey; a subclass that returns true there consumes the key before the
        // default handling.
        setOnKeyListener(this)
    }

    /**
     * Returns false, so keys get the dialog's default handling (back cancels).
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = false

    /** The content under the names the play dialogs use. */
    val customView: View?
        get() = dialogContent

    fun setCustomView(view: View) = setDialogContent(view)

    /**
     * Inflating with a null root drops the layout root's layout_ attributes, so the size comes
     * from customLayoutParams or from wrap content.
     */
    fun setCustomLayout(layoutId: Int) = setDialogContent(android.view.LayoutInflater.from(context).inflate(layoutId, null))

    var customLayoutParams: FrameLayout.LayoutParams?
        get() = contentLayoutParams
        set(value) {
            contentLayoutParams = value
        }

    // The names the play dialogs (PlaySpeedDialog, RealNameDialog, GuestGuideLoginDialog) use.

    fun setDialogView(view: View) = setDialogContent(view)

    /**
     * Sets the content view's params; the window itself stays match_parent.
     */
    fun setWindowLayoutParams(params: FrameLayout.LayoutParams) = setContentLayoutParams(params)

    fun setOutsideCancelable(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    fun setCancelableOutside(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    /** FULL_SCREEN lays the window over the status bar too. */
    fun setStyle(style: com.netease.android.cloudgame.commonui.dialog.DialogStyles.FullScreenStyle) {
        // Other styles leave the flags untouched, and an earlier FULL_SCREEN is not undone.
        if (style == com.netease.android.cloudgame.commonui.dialog.DialogStyles.FullScreenStyle.FULL_SCREEN) {
            window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun dimenToPx(resId: Int): Int = resId.toPixelSize()

    fun resolveColor(resId: Int): Int = resId.asColor()

    // The names the play screen's alerts use (PlayPresenter).

    fun cancelable(cancelable: Boolean): BaseDialog {
        // Returns this for chaining.
        setCancelable(cancelable)
        return this
    }

    /** Replaces the message of an alert that DialogManager built. */
    fun updateMessage(message: CharSequence?) {
        // Does nothing when no content is set or when the content has no alert_message view.
        customView?.findViewById<android.widget.TextView>(R.id.alert_message)?.setTextAndVisible(message)
    }

    // The names GamePadQrDialog, OperateInstructionDialog and CloudPcTipsHandler use.

    var layoutParams: FrameLayout.LayoutParams?
        get() = contentLayoutParams
        set(value) {
            // The same field as customLayoutParams, so it also only matters before onCreate.
            contentLayoutParams = value
        }

    fun setContent(view: View) = setDialogContent(view)

    fun setDismissible(dismissible: Boolean) = setCancelable(dismissible)
}
