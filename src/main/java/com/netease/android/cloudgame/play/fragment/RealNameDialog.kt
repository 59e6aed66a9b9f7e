/*
 * Shows a full-screen real-name dialog with a message, two buttons and a QR code. onCreate sets up
 * the view and then sends a GET request for an auth token. AuthTokenCallback reads the token,
 * builds a verification URL and posts to the main handler to size the QR image view. The QR bitmap
 * is encoded on a thread pool and applied back through ThreadPoolManager.MainCallback. Confirm
 * asks the PlayActivity presenter to try starting the game, while cancel and the filtered keys end
 * the activity.
 */
package com.netease.android.cloudgame.play.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.netease.android.cloudgame.commonui.dialog.DialogStyles
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.android.cloudgame.utils.DeviceUtils
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.BaseModel
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.FailureCallback
import com.netease.cloudgame.tv.support.GetRequestBase
import com.netease.cloudgame.tv.support.KeyFilter
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.QrCodeEncoder
import com.netease.cloudgame.tv.support.RealNameBinding
import com.netease.cloudgame.tv.support.StringCallback
import com.netease.cloudgame.tv.support.ThreadPoolManager
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.dimenPx
import com.netease.cloudgame.tv.support.optStringOrDefault
import com.netease.cloudgame.tv.support.setOnClick
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * 实名弹窗
 */
class RealNameDialog(
    val activity: AppCompatActivity,
    private val msgContent: String
) : BaseDialog(activity) {
    /**
     * Set at the start of onCreate and also handed to AuthTokenCallback, which later writes the QR
     * image through it.
     */
    private lateinit var viewBinding: RealNameBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        viewBinding = RealNameBinding.inflate(LayoutInflater.from(context))
        setDialogView(viewBinding.root)
        setWindowLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        setOutsideCancelable(false)
        setStyle(DialogStyles.FullScreenStyle.FULL_SCREEN)

        super.onCreate(savedInstanceState)
        viewBinding.playDialogRealNameContent.text = msgContent
        viewBinding.playButtonConfirm.requestFocus()
        // tryStartGame is called only when the activity is a PlayActivity with a non-null
        // presenter; the dialog is dismissed in every case.
        viewBinding.playButtonConfirm.setOnClick {
            (activity as? PlayActivity)?.presenter?.tryStartGame()
            dismiss()
        }
        viewBinding.playButtonCancel.setOnClick {
            dismiss()
            activity.finish()
        }

        // 获取实名认证 token，成功后生成二维码
        AuthTokenRequest(UrlBuilder.build("/api/v2/auth-token"))
            .success(AuthTokenCallback(viewBinding))
            .failure(object : FailureCallback {
                override fun onFailure(error: Int, msg: String?, body: JSONObject?) {

                }
            })
            .execute()
    }

    /**
     * Matching keys are consumed on both press and release, and only the release exits the game,
     * finishing the activity once exitGame calls back. If the activity is not a PlayActivity, the
     * key is swallowed with no other effect.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyFilter.matches(event?.keyCode)) {
            // 按键抬起时退出游戏并关闭页面
            if (event?.action == KeyEvent.ACTION_UP) {
                (activity as? PlayActivity)?.presenter?.exitGame {
                    activity.finish()
                }
            }
            return true
        }
        return super.onKey(dialog, keyCode, event)
    }
    /**
     * Declares only the URL and the BaseModel type; all request behaviour comes from
     * GetRequestBase.
     */
    private class AuthTokenRequest(url: String)
        : GetRequestBase<BaseModel>(url)
    private class AuthTokenCallback(private val binding: RealNameBinding)
        : StringCallback {
        /**
         * The try covers only parsing and URL building. The posted Runnable and the encoding task
         * run later, outside it, so their errors are not caught or logged here.
         */
        override fun onResult(jsonString: String) {
            try {
                // A response without auth_token yields the "" default, and the blank check below
                // then skips QR generation without logging anything.
                val authToken = JSONObject(jsonString).optStringOrDefault("auth_token", "")
                if (!authToken.isNullOrBlank()) {
                    // The token and the install channel from DeviceUtils both go into the URL that
                    // the QR code encodes.
                    val url = UrlBuilder.INS.getRealNameUrl(authToken, DeviceUtils.apkChannel())
                    CGApp.mainHandler.post(object :Runnable {
                        override fun run() {
                            val imageView = binding.loginQrcode
                            var size = imageView.width
                            // The width is 0 until the view has been laid out, so a fixed size is
                            // used instead, e.g. a width of 0 falls back to qrcode_size in pixels.
                            if (size <= 0) {
                                size = dimenPx(DimenRes.qrcode_size)
                            }

                            // Encoding runs on the pool, and its result comes back through the
                            // MainCallback below, which touches the view.
                            ThreadPoolManager.submit(object :Callable<Bitmap?> {
                                override fun call(): Bitmap? {
                                    return QrCodeEncoder.encode(url, size)
                                }
                            },
                                object : ThreadPoolManager.MainCallback<Bitmap?> {
                                    // A null bitmap leaves the image view unchanged; the log
                                    // records only whether encoding produced one.
                                    override fun onResult(bitmap: Bitmap?) {
                                        Logger.debug(TAG, "generate bitmap result: ${bitmap != null}")
                                        if (bitmap != null) {
                                            binding.loginQrcode.setImageBitmap(bitmap)
                                        }
                                    }
                                })
                        }
                    })
                }
            } catch (e: Exception) {
                // JSON parse errors and failures while building the URL end up here and are logged
                // under TAG.
                Logger.error(TAG, e, "opt auth token fail")
            }
        }
    }

    companion object {
        /**
         * Log tag for the debug and error messages written in AuthTokenCallback.
         */
        private const val TAG = "RealNameDialog"
    }
}
