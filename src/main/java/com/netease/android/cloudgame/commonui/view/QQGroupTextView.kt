/*
 * Shows a number read from configuration as styled text. The value is read at construction. It is
 * read again on each "default_setting_synced" event received while the view is attached to a
 * window.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.cloudgame.tv.support.DefaultSettingSyncedEvent
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.TextStyles
import com.netease.cloudgame.tv.support.ViewUtils

/**
 * QQ号码.
 */
class QQGroupTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        showQqNumber()
    }

    private fun showQqNumber() {
        // Read through Monitor.config with these arguments. The styled result replaces the whole
        // text on every call.
        val num = Monitor.config.getString("official_qq_num", "tv", "123456789")
        text = ViewUtils.styledText(TextStyles.qqLinkStyle, num)
    }

    /**
     * The event's contents are unused. Any sync event triggers a fresh read.
     */
    @Subscribe("default_setting_synced")
    fun on(event: DefaultSettingSyncedEvent) {
        showQqNumber()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bus registration is limited to the attached period and pairs with the unregister in
        // onDetachedFromWindow.
        EventBusFactory.GLOBAL.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusFactory.GLOBAL.unregister(this)
    }

}
