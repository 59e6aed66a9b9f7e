/*
 * Decides 1080p support in two steps. A cheap screen-size check comes first, then a scan of the
 * platform's regular codecs for a non-software H.264 decoder that accepts 1920x1080 at 30 fps.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build

/**
 * Whether this device can show a 1080p stream: a screen of at least 1920x1080 and a hardware
 * H.264 decoder that takes 1920x1080 at 30 fps.
 */
class ResolutionSupport {
    companion object {
        fun isSupport1080(context: Context): Boolean {
            val metrics = context.resources.displayMetrics
            // Compares the longer and shorter sides, so a 1080x1920 portrait screen passes and a
            // 1280x720 screen fails in either orientation.
            if (maxOf(metrics.widthPixels, metrics.heightPixels) < 1920 ||
                minOf(metrics.widthPixels, metrics.heightPixels) < 1080) {
                return false
            }
            // The MediaCodecList constructor and codecInfos need API 21.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }
            return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                !info.isEncoder && !isSoftware(info) && info.supportedTypes.any { type ->
                    type.equals("video/avc", ignoreCase = true) &&
                        info.getCapabilitiesForType(type).videoCapabilities
                            ?.areSizeAndRateSupported(1920, 1080, 30.0) == true
                }
            }
        }

        /**
         * Only names that start with the platform's software prefixes count as software; every
         * other decoder is taken as hardware.
         */
        private fun isSoftware(info: MediaCodecInfo): Boolean {
            val name = info.name.lowercase()
            return name.startsWith("omx.google") || name.startsWith("c2.android")
        }
    }
}
