/*
 * Static entry points that forward flag lookups unchanged: the version and raw strings come from
 * FlagProvider, while typed int, long and boolean reads go to FlagValues with a default and, for
 * numbers, a minimum and maximum. The WithDefaults variants pass an extra mask and marker straight
 * through, and FlagValues decides what those two arguments do.
 */
package com.netease.cloudgame.tv.support;

public final class FlagAccessorsKt {
    public static final int getVersion() {
        return FlagProvider.getVersion();
    }

    public static final int getInt(String key, int defaultValue, int minValue, int maxValue) {
        return FlagValues.getInt(key, defaultValue, minValue, maxValue);
    }

    public static final long getLong(String key, long defaultValue, long minValue, long maxValue) {
        return FlagValues.getLong(key, defaultValue, minValue, maxValue);
    }

    public static final String getString(String key) {
        return FlagProvider.getString(key);
    }

    public static final boolean getBool(String key, boolean defValue) {
        return FlagValues.getBool(key, defValue);
    }

    public static int getIntWithDefaults(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return FlagValues.getIntWithDefaults(key, defaultValue, minValue, maxValue, mask, marker);
    }

    public static long getLongWithDefaults(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return FlagValues.getLongWithDefaults(key, defaultValue, minValue, maxValue, mask, marker);
    }
}
