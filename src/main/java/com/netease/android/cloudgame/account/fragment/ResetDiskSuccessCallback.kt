/*
 * Stateless success handler shared by every disk-reset request. It ignores the response body and
 * only shows the reset-success toast.
 */
package com.netease.android.cloudgame.account.fragment

import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.ToastUtils

internal object ResetDiskSuccessCallback : ApiCallback<ApiResult> {
    override fun onSuccess(s: ApiResult) {
        ToastUtils.showToast(StringRes.reset_cloud_pc_success)
    }
}
