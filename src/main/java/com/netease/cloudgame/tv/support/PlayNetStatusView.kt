/*
 * Shows network stats over the play screen: a formatted rtt and loss line, and for debug users a
 * longer debug line. It subscribes to the global event bus for "state_data_change" events and
 * rewrites both texts from each event's AppStats. Registration happens only through
 * setNetStatusVisible, and callers must call unregisterBus to stop the updates.
 */
package com.netease.cloudgame.tv.support

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe

class PlayNetStatusView(private val container: FrameLayout, private val mController: CloudSession) {
    private val mBinding =
        PlayViewNetStatusBinding.inflate(LayoutInflater.from(container.context), container, true)

    private val netStatusBuilder = StringBuilder()

    private var debugInfoBuilder = StringBuilder()

    /**
     * Read once at construction; missing user info counts as false.
     */
    private val debugEnabled = ApiVersionHelper.getUserInfo()?.debug ?: false

    init {
        ViewUtils.setVisible(mBinding.playDebugInfo, debugEnabled)
    }

    private fun registerBus() {
        EventBusFactory.GLOBAL.register(this)
    }
    @Subscribe("state_data_change")
    fun onStateDataChange(event: StateDataChangeEvent) {
        updateNetStatus(event.stats)
        updateDebugInfo(event.stats)
    }

    private fun updateDebugInfo(stats: AppStats) {
        debugInfoBuilder.clear()
        // Rebuilt from scratch on each event. The rtt, loss, bitrate and fps labels take
        // firstSeen, lastSeen, ratio and count in that order, followed by channel, and by ",dr" in
        // direct render mode.
        debugInfoBuilder.append("rtt:").append(stats.firstSeen).append("ms, ")
            .append("loss:").append(stats.lastSeen).append("%, ")
            .append("bitrate:").append(stats.ratio).append("mbps")
            .append(",").append("fps:").append(stats.count)
            .append(", ").append(stats.channel)
        if (Core.getLogger().renderMode == RenderMode.DIRECT_RENDER) {
            debugInfoBuilder.append(",dr")
        }

        mBinding.playDebugInfo.text = debugInfoBuilder.toString()
    }

    private fun updateNetStatus(stats: AppStats) {
        netStatusBuilder.clear()
        // Both values go through the format strings from StringRes and are joined with " | ".
        netStatusBuilder.append(
            ViewUtils.getFormattedString(
                StringRes.rttFormat,
                stats.firstSeen
            )
        ).append(" | ").append(
            ViewUtils.getFormattedString(
                StringRes.lossFormat,
                stats.lastSeen
            )
        )

        mBinding.playNetStatusInfo.text = netStatusBuilder.toString()
    }

    fun unregisterBus() {
        EventBusFactory.GLOBAL.unregister(this)
    }

    fun setNetStatusVisible(visible: Boolean) {
        mBinding.playNetStatusInfo.visibility = if (visible) View.VISIBLE else View.GONE
        // Hiding does not unregister. When debug is enabled, even a hide call registers, so the
        // debug line keeps updating.
        if (visible || debugEnabled) {
            registerBus()
        }
    }
}
