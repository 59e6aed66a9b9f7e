/*
 * Each function here forwards at once to another and adds no logic of its own. The two dialog
 * adapters wrap a nullable View.OnClickListener in a lambda that calls onClick with a null View,
 * so a listener passed in must not use its view argument, and a null listener adds no action to
 * that button.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.view.View

// The names the play screen's input handlers (CloudPcTipsHandler) use for helpers that stand
// elsewhere under other names.

/** Whether the activity can still show a dialog. */
fun Activity.isValid(): Boolean = isActivityAlive()

fun getResString(resId: Int): String = getString(resId)

// CloudPcTipsHandler's dialogs, whose buttons take click listeners (the DialogManager members
// with functions win for lambdas).

fun DialogManager.createAlertDialog(
    activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
    onConfirm: View.OnClickListener?
): BaseDialog = createAlertDialog(activity, title, message, confirmText) { onConfirm?.onClick(null) }

fun DialogManager.createConfirmDialog(
    activity: Activity, title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
    cancelText: CharSequence?, onConfirm: View.OnClickListener?, onCancel: View.OnClickListener?
): BaseDialog = showConfirm(activity, title, message, confirmText, cancelText, { onConfirm?.onClick(null) }, { onCancel?.onClick(null) })
