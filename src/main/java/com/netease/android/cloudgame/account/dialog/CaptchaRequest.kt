package com.netease.android.cloudgame.account.dialog

import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.HttpRequest

/**
 * Request type for fetching the cancellation captcha, returning ApiResult.
 */
class CaptchaRequest internal constructor(url: String) : HttpRequest<ApiResult>(url)
