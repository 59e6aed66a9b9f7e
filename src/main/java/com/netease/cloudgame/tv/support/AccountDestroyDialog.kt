/*
 * Dialog that collects an SMS captcha to apply for account self-cancellation. onCreate shows the
 * phone number in the title and wires the split input so that a complete captcha calls
 * submitCaptcha. It also starts a 60-second countdown for resending the captcha. submitCaptcha
 * posts the captcha behind a loading dialog: success closes this dialog and shows a confirmation
 * alert, and failure shows the message and code inline. The countdown timer and loading dialog are
 * shared state, and onDetachedFromWindow tears both down.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.view.SplitEditTextView
import org.json.JSONObject

class AccountDestroyDialog(
    private val activity: Activity, private val phone: String, private val extra: String?
) : BaseDialog(activity) {
    private val viewBinding = AccountCaptchaPanelBinding.inflate(layoutInflater)
    private var countDownTimer: CountDownTimer? = null
    private var loadingDialog: BaseDialog? = null

    class CaptchaRequest internal constructor(url: String) : HttpRequest<ApiResult>(url)

    private fun submitCaptcha(captcha: String) {
        /**
         * The loading dialog is created on the first submission and reused for every later one.
         */
        if (loadingDialog == null) {
            loadingDialog = DialogManager.createLoadingDialog(activity, null)
        }
        loadingDialog?.show()
        /**
         * Hides any error left from an earlier failed attempt before the new request starts.
         */
        ViewUtils.hide(viewBinding.errorTips)
        CaptchaRequest(UrlBuilder.build("/api/v2/self_cancellations"))
            .addParam("captcha", captcha)
            .setSuccessCallback(object : SuccessCallback<ApiResult> {
                override fun onSuccess(result: ApiResult) {
                    loadingDialog?.dismiss()
                    // Closes this dialog first, then shows the result alert on the owning
                    // activity.
                    this@AccountDestroyDialog.dismiss()
                    DialogManager.createAlertDialog(
                        getActivity(), "成功申请注销",
                        "我们将在15天内审核您的注销申请。在此期间，请您不要登录和使用帐号，以确保注销顺利完成。",
                        ResourceUtils.getString2(StringRes.confirm), null
                    ).show()
                }
            })
            .onError(object : ErrorCallback {
                override fun onError(code: Int, msg: String?, data: JSONObject?) {
                    loadingDialog?.dismiss()
                    // The error text puts the code in brackets after the message, e.g. message
                    // "expired" with code 400 shows "expired[400]".
                    viewBinding.errorTips.text = "${msg}[$code]"
                    ViewUtils.show(viewBinding.errorTips)
                    Logger.e("AccountDestroyOperateDialog", "apply account destroy fail, code: $code, msg: $msg")
                }
            })
            .bindView(viewBinding.root)
            .request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogContent(viewBinding.root)
        setContentLayoutParams(
            FrameLayout.LayoutParams(
            ResourceUtils.getDimensionPixelSize2(DimenRes.dialogWidth), FrameLayout.LayoutParams.WRAP_CONTENT
        )
        )
        super.onCreate(savedInstanceState)

        // The title is fixed prompt text followed by the phone number, colored with the accent
        // color across its whole length.
        viewBinding.title.text = SpannableStringBuilder("已发送验证码至：").append(SpannableString(phone).apply {
            setSpan(ForegroundColorSpan(ResourceUtils.getColor2(TextColorRes.accent)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        viewBinding.input.setOnFocusChangeListener(FocusListener)
        // Fires when every split box is filled and submits the entered string as the captcha.
        viewBinding.input.setOnInputListener(object : SplitEditTextView.OnInputListener {
            override fun onInputComplete(input: String) {
                submitCaptcha(input)
            }
        })
        viewBinding.input.requestFocus()

        if (!extra.isNullOrBlank()) {
            CGApp
        }

        // The resend button stays unfocusable, so the remote cannot reach it, until the countdown
        // finishes.
        viewBinding.button.isFocusable = false
        viewBinding.button.isFocusableInTouchMode = false
        countDownTimer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the seconds, e.g. 59,400 ms left shows 59.
                viewBinding.button.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                viewBinding.button.text = "获取验证码"
                viewBinding.button.isFocusable = true
                viewBinding.button.isFocusableInTouchMode = true
            }
        }.also { it.start() }
        // Resending asks for a new captcha and runs the countdown again.
        viewBinding.button.setOnClick {
            CaptchaRequest(UrlBuilder.build("/api/v2/cancellation/captcha"))
                .setSuccessCallback(object : SuccessCallback<ApiResult> {
                    override fun onSuccess(result: ApiResult) {
                        viewBinding.button.isFocusable = false
                        viewBinding.button.isFocusableInTouchMode = false
                        // Restarts the same timer object, and the button is made unfocusable again
                        // only when the resend succeeds.
                        countDownTimer?.start()
                    }
                })
                .bindView(viewBinding.root)
                .request()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the countdown so that onTick and onFinish no longer touch views after the dialog
        // leaves the window.
        countDownTimer?.cancel()
        loadingDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false leaves every key event unhandled here.
        return false
    }

    fun getActivity(): Activity = activity

    companion object {
        /**
         * One shared listener opens the soft keyboard for a view when it gains focus and closes it
         * when focus is lost.
         */
        private object FocusListener : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    KeyboardUtils2.showKeyboard(v)
                } else {
                    KeyboardUtils2.hideKeyboard(v)
                }
            }
        }
    }
}
