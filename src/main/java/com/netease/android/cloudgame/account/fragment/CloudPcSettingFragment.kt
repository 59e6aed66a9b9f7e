/*
 * Settings screen with two launch-mode options and two disk-reset actions. On view creation it
 * fetches the user config and derives fastModeEnabled from it. Only then does it draw the
 * selection icons and attach click listeners. A mode click writes the new value to the server, and
 * local state and icons change only after that succeeds. A reset click opens a yes/no dialog, and
 * confirming it sends a storage request flagged for the normal or high variant.
 */
package com.netease.android.cloudgame.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.ColorRes
import com.netease.cloudgame.tv.support.DialogManager
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.FragmentCloudPcSettingBinding
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.UserConfigKv
import com.netease.cloudgame.tv.support.UserConfigResponse
import com.netease.cloudgame.tv.support.ViewUtils
import com.netease.cloudgame.tv.support.setOnClick
import org.json.JSONObject

class CloudPcSettingFragment : BaseFragment() {

    private lateinit var mBinding: FragmentCloudPcSettingBinding
    /**
     * Holds the inverse of the server's cloudPcFastMode. When true, the normal-launch option (left
     * icon) is shown as selected. Its default of true only matters until the config arrives.
     */
    private var fastModeEnabled: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentCloudPcSettingBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UserConfigKv.instance.fetchUserConfig(object: ApiCallback<UserConfigResponse> {
            override fun onSuccess(it: UserConfigResponse) {
                // cloudPcFastMode true sets this to false, which checks the quick-launch option.
                fastModeEnabled = !it.cloudPcFastMode
                // Listeners are attached only in this success path, so buttons do nothing until a
                // config fetch succeeds.
                setupClickListeners()
            }
        })
    }

    private fun setupClickListeners() {
        updateModeIcons()
        // 模式设置
        mBinding.cloudPcNormalLaunchMode.setOnClick {
            // A click on the option that is already selected returns early and sends no request.
            if (fastModeEnabled) {
                return@setOnClick
            }
            saveFastModeConfig(true)
        }
        mBinding.cloudPcQuickLaunchMode.setOnClick {
            // Same guard for the quick-launch option, which is already selected when
            // fastModeEnabled is false.
            if (!fastModeEnabled) {
                return@setOnClick
            }
            saveFastModeConfig(false)
        }

        // 重置功能
        mBinding.cloudPcResetDiskC.setOnClick {
            showResetConfirmDialog(false)
        }
        mBinding.highCloudPcResetDiskC.setOnClick {
            showResetConfirmDialog(true)
        }
    }


    private fun resetDisk(isHigh: Boolean) {
        // is_super is always false. is_high picks the normal or high reset. The result goes to the
        // shared callback objects.
        CloudPcStorageRequest(UrlBuilder.build("/api/v2/cloud-pc-storage"))
            .addParam("is_high", isHigh)
            .addParam("is_super", false).onSuccess(ResetDiskSuccessCallback)
            .onError(ResetDiskFailCallback)
            .bindTo(this).execute()
    }

    private fun updateModeIcons() {
        // Exactly one icon gets the checked drawable, and focus moves to the option that is
        // selected.
        if (fastModeEnabled) {
            mBinding.leftIcon.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getDrawable(ColorRes.ic_check_selected),
                null, null, null
            )
            mBinding.centerIcon.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getDrawable(ColorRes.ic_radio_default),
                null, null, null
            )
            mBinding.cloudPcNormalLaunchMode.requestFocus()
        } else {
            mBinding.centerIcon.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getDrawable(ColorRes.ic_check_selected),
                null, null, null
            )
            mBinding.leftIcon.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getDrawable(ColorRes.ic_radio_default),
                null, null, null
            )
            mBinding.cloudPcQuickLaunchMode.requestFocus()
        }
    }

    private fun showResetConfirmDialog(isHigh: Boolean) {
        // Nothing is shown if the fragment has no activity.
        activity?.let {
            DialogManager.createYesNoDialog(
                it,
                ViewUtils.getString(StringRes.notice),
                ViewUtils.getString(StringRes.reset_cloud_pc_content),
                ViewUtils.getString(if (isHigh) StringRes.reset_cloud_pc_max else StringRes.reset_cloud_pc),
                ViewUtils.getString(StringRes.confirm),
                { resetDisk(isHigh) },
                null
            ).show()
        }
    }

    private fun saveFastModeConfig(enabled: Boolean) {
        // The value sent is the inverse: saveFastModeConfig(true) writes cloud_pc_fast_mode =
        // false, matching the inversion in onViewCreated.
        UserConfigKv.instance.updateConfig("cloud_pc_fast_mode", !enabled, object : ApiCallback<ApiResult> {
            override fun onSuccess(it: ApiResult) {
                // The reply can arrive after the view is gone. It is then ignored so the binding
                // is not touched.
                if (!isViewActive()) {
                    return
                }
                // State changes only on success, so a failed save leaves the old selection and
                // icons.
                fastModeEnabled = enabled
                ToastUtils.showToast(StringRes.save_cloud_pc_mode_success)
                updateModeIcons()
            }
        },  object : ErrorCallback {
            override fun onError(code: Int, msg: String, obj: JSONObject?) {
                if (!isViewActive()) {
                    return
                }
                Logger.warn("CloudPcSettingFragment", "set user config fail, code: $code, msg: $msg")
                ToastUtils.showToast("$msg[$code]")
            }
        })
    }
}
