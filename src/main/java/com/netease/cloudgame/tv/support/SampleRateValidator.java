/*
 * Checks whether a sample rate is a usable fraction. Null passes when the fallback is allowed, and
 * any other value must be a number between 0 and 1 inclusive.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class SampleRateValidator {

    public static boolean isValidRate(@Nullable Double rate) {
        return isValidRateOrFallback(rate, true);
    }

    private static boolean isValidRateOrFallback(@Nullable Double rate, boolean useFallbackRate) {
        if (rate == null) {
            return useFallbackRate;
        }
        // NaN and values outside [0, 1] fail, so 0.0 and 1.0 pass while 1.5 or -0.1 fail.
        if (rate.isNaN() || rate < 0.0d || rate > 1.0d) {
            return false;
        }
        return true;
    }

    public static boolean isValidRateOrNull(@Nullable Double rate) {
        return isValidRateOrFallback(rate, true);
    }

    public static boolean isValidSampleRate(@Nullable Double rate) {
        return isValidSampleRateWithFallback(rate, true);
    }

    public static boolean isValidSampleRateWithFallback(@Nullable Double rate, boolean useFallbackRate) {
        return isValidRateOrFallback(rate, useFallbackRate);
    }

}
