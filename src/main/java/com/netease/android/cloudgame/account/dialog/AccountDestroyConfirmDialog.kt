/*
 * Shows a confirmation prompt for the phone number and, when the user confirms, fetches a captcha
 * from the cancellation endpoint, then opens AccountDestroyDialog with the phone and captcha and
 * closes itself. A loading dialog is created lazily and reused, and the isRequesting flag stops a
 * second request while one is in flight. Both the success and error paths clear that flag and hide
 * the loading dialog. The title shows the phone number in the emphasis colour.
 */
package com.netease.android.cloudgame.account.dialog

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import com.netease.cloudgame.tv.support.AccountDestroyConfirmDialogBinding
import com.netease.cloudgame.tv.support.AccountDestroyDialog
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.DialogManager
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.StringCallback
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.TextColorRes
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.ViewUtils
import com.netease.cloudgame.tv.support.optStringOrDefault
import com.netease.cloudgame.tv.support.setOnClick
import org.json.JSONException
import org.json.JSONObject

class AccountDestroyConfirmDialog(val activity: Activity, val phone: String) :
    BaseDialog(activity) {

    private val mViewBinding = AccountDestroyConfirmDialogBinding.inflate(layoutInflater)
    /**
     * Created on the first request and kept for later clicks, so repeated confirms reuse one
     * loading dialog.
     */
    private var loadingDialog: BaseDialog? = null
    /**
     * Set when a request starts and cleared on success or error. If a path never ran, further
     * confirm clicks would be ignored.
     */
    private var isRequesting = false

    /**
     * Only the success callback is required. The error callback is optional and runs after the
     * toast and log.
     */
    private fun requestCaptcha(callback: ApiCallback<String>,error: ErrorCallback? = null) {
        if (isRequesting) {
            // 防止重复请求
            return
        }
        if (loadingDialog == null) {
            loadingDialog = DialogManager.createLoadingDialog(activity, null)
        }
        loadingDialog?.show()
        isRequesting = true
        CaptchaRequest(UrlBuilder.build("/api/v2/cancellation/captcha"))
            .onStringSuccess(object : StringCallback {
                override fun onResult(s: String) {
                    // {"captcha":"ab12"} gives "ab12". Text that is not valid JSON is logged and
                    // yields null.
                    val captcha = try {
                        JSONObject(s).optStringOrDefault("captcha", "")
                    } catch (exception: JSONException) {
                        Logger.error("AccountDestroyConfirmDialog", "parse json fail", exception)
                        null
                    }
                    CGApp.runOnMainThread {
                        isRequesting = false
                        loadingDialog?.dismiss()
                        // A parse failure still reaches the callback, as an empty string, so the
                        // next dialog opens either way.
                        callback.onSuccess(captcha ?: "")
                    }

                }
            })
            .onError { code, msg, obj ->
                isRequesting = false
                loadingDialog?.dismiss()
                Logger.warn("AccountDestroyConfirmDialog", "get verify code fail, code: $code, msg: $msg")
                // Code 500 with message "busy" shows the toast "busy[500]".
                ToastUtils.showToast("$msg[$code]")
                error?.onError(code,msg,obj)
            }
            .bindTo(mViewBinding.root)
            .execute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view and its small fixed width are set before super.onCreate runs.
        setDialogContent(mViewBinding.root)

        setContentLayoutParams(
            FrameLayout.LayoutParams(
                ViewUtils.getDimensionPixelSize(DimenRes.dialog_width_small),
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )

        super.onCreate(savedInstanceState)
        // Focus starts on the confirm button.
        mViewBinding.dialogSure.requestFocus()

        mViewBinding.dialogSure.setOnClick {
            requestCaptcha(object : ApiCallback<String> {
                override fun onSuccess(s: String) {
                    // The next dialog is shown first, then this one is dismissed.
                    AccountDestroyDialog(activity, phone, s).show()
                    dismiss()
                }
            })
        }

        mViewBinding.dialogCancel.setOnClick {
            dismiss()
        }

        mViewBinding.tvTitle.text = ViewUtils.getString(
            StringRes.account_destroy_confirm_recently,
            SpannableString(phone).also {
                // The span runs from 0 to the phone's length, so the whole number is coloured
                // before it is put into the formatted string.
                it.setSpan(ForegroundColorSpan(ViewUtils.getColor(TextColorRes.text_em)), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        )
    }

    override fun onDetachedFromWindow() {
        // Hides any loading dialog still showing when this dialog leaves the window.
        loadingDialog?.dismiss()
        super.onDetachedFromWindow()
    }
}
