/*
 * Shows a guide dialog for cloud PC fast mode. Its description is built as HTML from remote
 * config, or from a local string resource when that config is empty. Both buttons record that the
 * guide has been displayed. Confirm also turns fast mode on and dismisses only after that update
 * reports success or error. Cancel dismisses at once and leaves fast mode unchanged. After
 * dismissal, confirmAction runs in both paths, so the caller continues the same way whichever
 * button is pressed.
 */
package com.netease.android.cloudgame.play.view.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.PlayDialogGuideCloudPcFastModeBinding
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.UserConfigKv
import com.netease.cloudgame.tv.support.ViewUtils
import org.json.JSONObject

class CloudPcFastModeDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Runs after dismissal on confirm (success or error) and on cancel; when null, nothing follows
     * the dialog.
     */
    var confirmAction: Runnable? = null

    private lateinit var binding: PlayDialogGuideCloudPcFastModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = PlayDialogGuideCloudPcFastModeBinding.inflate(layoutInflater)
        setCustomView(binding.root)
        // Width comes from a dimension resource and height wraps the content, so a long tip makes
        // the dialog taller but not wider.
        customLayoutParams = FrameLayout.LayoutParams(ViewUtils.widthPx(DimenRes.fastModeDialogWidth, context), ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onCreate(savedInstanceState)
        val builder = StringBuilder(
            Monitor.instance.getConfig(
                "cloud_pc",
                "fast_mode_dialog_tip",
                ""
            )
        )
        // The second config tip is appended only after a non-empty first tip; when the first tip
        // is empty, the local string is used alone and the second tip is never read.
        if (builder.isNotEmpty()) {
            builder.append(
                Monitor.instance.getConfig(
                    "cloud_pc_high",
                    "drive_tips",
                    ""
                )
            )
        } else {
            builder.append(ViewUtils.getString(ResourceIds.fastModeDialogTip))
        }
        binding.descTv.text = Html.fromHtml(builder.toString())
        ViewUtils.setOnClick(binding.dialogSure) {
            val userConfigKv = UserConfigKv.instance
            // The displayed flag is written without callbacks, while the fast-mode update below
            // waits for its own result before dismissing.
            userConfigKv.updateConfig("has_cloud_pc_fast_mode_display", true, null, null)
            userConfigKv.updateConfig("cloud_pc_fast_mode", true,
                object : ApiCallback<ApiResult> {
                    override fun onSuccess(t: ApiResult) {
                        dismiss()
                        confirmAction?.run()
                    }
                },
                object : ErrorCallback {
                    override fun onError(code: Int, msg: String?, obj: JSONObject?) {
                        dismiss()
                        confirmAction?.run()
                    }
                })
        }
        ViewUtils.setOnClick(binding.dialogCancel) {
            dismiss()
            UserConfigKv.instance.updateConfig("has_cloud_pc_fast_mode_display", true, null, null)
            // Cancel dismisses before saving the flag and never touches the fast-mode setting.
            confirmAction?.run()
        }
    }
}
