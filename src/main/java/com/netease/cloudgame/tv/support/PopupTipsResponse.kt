/*
 * Gson model of a popup tip with a title, content and show flag from the server. shouldShow gates
 * display, and hide clears the flag so that later checks return false.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * The popup tip of a game type (/api/v1/popup_tips/{type}) that CloudPcTipsHandler shows once the
 * cloud-PC notice is done.
 */
class PopupTipsResponse : ApiResult() {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("show")
    var show: Boolean = false

    /** Shown only when the server asks for it and there is something to show. */
    fun shouldShow(): Boolean = show && !content.isNullOrBlank()

    fun hide() {
        show = false
    }
}
