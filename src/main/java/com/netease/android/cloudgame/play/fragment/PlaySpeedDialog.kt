/*
 * Shows a full-screen dialog that compares measured bandwidth, packet loss and latency from a
 * NetworkQuality against minimum and recommended thresholds. onCreate inflates the binding, wires
 * the two buttons and fills nine text fields through formatValue, which uses getUnit to add a unit
 * and a comparison prefix. Each measured value turns red when it fails its minimum, and the
 * direction of that comparison depends on the metric. Confirm hands control back through the
 * optional callback, while cancel and the filtered keys end the hosting activity.
 */
package com.netease.android.cloudgame.play.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.netease.android.cloudgame.commonui.dialog.DialogStyles
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.cloudgame.tv.support.ActionCallback
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.KeyFilter
import com.netease.cloudgame.tv.support.NetworkQuality
import com.netease.cloudgame.tv.support.PlaySpeedBinding
import com.netease.cloudgame.tv.support.UnitValue
import com.netease.cloudgame.tv.support.setOnClick

/**
 * 测速未达标弹窗，展示带宽、丢包率和延迟
 */
class PlaySpeedDialog(
    val activity: AppCompatActivity,
    private val qualityData: NetworkQuality,
    private val confirmCallback: ActionCallback<UnitValue>?
) : BaseDialog(activity) {
    /**
     * Assigned at the start of onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var viewBinding: PlaySpeedBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        viewBinding = PlaySpeedBinding.inflate(LayoutInflater.from(context))
        setDialogView(viewBinding.root)
        setWindowLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        setOutsideCancelable(false)
        setStyle(DialogStyles.FullScreenStyle.FULL_SCREEN)

        super.onCreate(savedInstanceState)

        // Confirm gets the initial focus, so it is the default target for key navigation.
        viewBinding.playSpeedButtonConfirm.requestFocus()
        // The callback runs before dismiss, and nothing runs if no callback was given; the dialog
        // closes either way.
        viewBinding.playSpeedButtonConfirm.setOnClick {
            confirmCallback?.invoke()
            dismiss()
        }
        // Cancel closes the dialog and also finishes the activity the dialog was built with.
        viewBinding.playSpeedButtonCancel.setOnClick {
            dismiss()
            activity.finish()
        }

        // A missing value becomes the text "null" through toString, which formatValue shows as
        // "-"; measured values get no prefix, e.g. 12 becomes "12Mbps".
        viewBinding.playBandwidthRealValue.text = formatValue(qualityData.bandwidthValue?.realValue.toString(), null, "bandwidth")
        // Bandwidth thresholds are lower bounds, so they get ">", e.g. a minimum of 10 shows as
        // ">10Mbps".
        viewBinding.playBandwidthMinValue.text = formatValue(qualityData.bandwidthValue?.minValue.toString(), false, "bandwidth")
        viewBinding.playBandwidthRecommendValue.text = formatValue(qualityData.bandwidthValue?.recommendValue.toString(), false, "bandwidth")

        viewBinding.playPckRealValue.text = formatValue(qualityData.pckLossValue?.realValue.toString(), null, "pkgLostRate")
        // Packet loss and latency thresholds are upper bounds, so they get "<", e.g. "<2%".
        viewBinding.playPckMinValue.text = formatValue(qualityData.pckLossValue?.minValue.toString(), true, "pkgLostRate")
        viewBinding.playPckRecommendValue.text = formatValue(qualityData.pckLossValue?.recommendValue.toString(), true, "pkgLostRate")

        viewBinding.playLatencyRealValue.text = formatValue(qualityData.latencyValue?.realValue.toString(), null, "latency")
        viewBinding.playLatencyMinValue.text = formatValue(qualityData.latencyValue?.minValue.toString(), true, "latency")
        viewBinding.playLatencyRecommendValue.text = formatValue(qualityData.latencyValue?.recommendValue.toString(), true, "latency")
        // Both values must be present before the !! unwraps. Higher bandwidth is better, so the
        // measured value turns red at or below the minimum, e.g. 8 against 10.
        if (qualityData.bandwidthValue?.realValue != null && qualityData.bandwidthValue?.minValue != null) {
            if (qualityData.bandwidthValue!!.realValue!!.toInt() <= qualityData.bandwidthValue!!.minValue!!.toInt()) {
                viewBinding.playBandwidthRealValue.setTextColor(Color.RED)
            }
        }
        // For latency lower is better, so the value turns red at or above the minimum, e.g. 60
        // against 50.
        if (qualityData.latencyValue?.realValue != null && qualityData.latencyValue?.minValue != null) {
            if (qualityData.latencyValue!!.realValue!!.toLong() >= qualityData.latencyValue!!.minValue!!.toLong()) {
                viewBinding.playLatencyRealValue.setTextColor(Color.RED)
            }
        }
        // Packet loss is compared as Float so fractional rates count, e.g. 2.5 against 2 turns
        // red.
        if (qualityData.pckLossValue?.realValue != null && qualityData.pckLossValue?.minValue != null) {
            if (qualityData.pckLossValue!!.realValue!!.toFloat() >= qualityData.pckLossValue!!.minValue!!.toFloat()) {
                viewBinding.playPckRealValue.setTextColor(Color.RED)
            }
        }
    }
    /**
     * Any type other than the two named keys falls through to "ms", so the latency rows rely on
     * the default branch.
     */
    private fun getUnit(type: String): String {
        return when(type) {
            "bandwidth" -> "Mbps"
            "pkgLostRate" -> "%"
            else -> "ms"
        }
    }

    // symbol 为 true 时前缀 "<"，为 false 时前缀 ">"，为 null 时不加前缀
    private fun formatValue(value: String?, symbol: Boolean?, type: String): String {
        // Blank text, null and the literal "null" in any letter case all render as "-", which
        // covers values turned into text from null.
        return if (value.isNullOrBlank() || value.equals("null", true)) "-"
        else {
            val unit = getUnit(type)
            when (symbol) {
                null -> "${value}$unit"
                true -> "<${value}$unit"
                false -> ">${value}$unit"
            }
        }
    }
    /**
     * Filtered keys are consumed on both press and release, so default dialog handling never sees
     * them. Only the release calls exitGame, and the activity finishes in its completion callback.
     * If the activity is not a PlayActivity or has no presenter, the key is still swallowed and
     * nothing else happens.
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

    companion object
}
