/*
 * Holds Gson-mapped speed-test settings and a measured bandwidth, and turns them into a quality
 * label ("bluray", "high", "middle", "low" or "") and pass checks. Thresholds are in Mbps for each
 * tier, with one default set and extra sets for "1920*1080" and "2496*1080". A resolution uses its
 * own set only when its bluray threshold is positive, and otherwise falls back to the default set.
 * getQuality follows one of three paths: fixed defaults when noSpeedTest is set, a floor from
 * MiniConfig's required quality when minBandwidthLimitSwitch is set, and strict thresholds in
 * getQualityLimit otherwise.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public class SpeedTestConfig extends BaseDataModel {

    @SerializedName("no_speed_test")
    public boolean noSpeedTest = false;

    @SerializedName("default_quality")
    public String defaultQuality = "middle";

    @SerializedName("default_quality_1080p")
    public String defaultQuality1080p = "middle";

    @SerializedName("default_quality_1081p")
    public String defaultQuality1081p = "middle";

    @SerializedName("min_bandwidth_limit_switch")
    public boolean minBandwidthLimitSwitch = false;

    @SerializedName("min_latency_limit_switch")
    public boolean minLatencyLimitSwitch = false;

    @SerializedName("speed_url")
    public String speedUrl;

    @SerializedName("low")
    public int lowMbps;

    @SerializedName("middle")
    public int middleMbps;

    @SerializedName("high")
    public int highMbps;

    @SerializedName("bluray")
    public int blurayMbps;

    @SerializedName("low_1080p")
    public int low1080Mbps;

    @SerializedName("middle_1080p")
    public int middle1080Mbps;

    @SerializedName("high_1080p")
    public int high1080Mbps;

    @SerializedName("bluray_1080p")
    public int bluray1080Mbps;

    @SerializedName("low_1081p")
    public int low1081Mbps;

    @SerializedName("middle_1081p")
    public int middle1081Mbps;

    @SerializedName("high_1081p")
    public int high1081Mbps;

    @SerializedName("bluray_1081p")
    public int bluray1081Mbps;

    /**
     * Compared against thresholds of Mbps × 1024 × 1024, so it is treated as bits per second; for
     * example, 10 Mbps means 10,485,760.
     */
    public long bandwidth;

    /**
     * Chooses the threshold set the same way getQualityLimit does, then checks only the tier that
     * MiniConfig requires.
     */
    private boolean isResolutionEnough(String resolution) {
        if ("2496*1080".equals(resolution) && bluray1081Mbps > 0) {
            return isBandwidthEnough(this.bandwidth, bluray1081Mbps, high1081Mbps, middle1081Mbps, low1081Mbps);
        }
        if ("1920*1080".equals(resolution) && bluray1080Mbps > 0) {
            return isBandwidthEnough(this.bandwidth, bluray1080Mbps, high1080Mbps, middle1080Mbps, low1080Mbps);
        }
        return isBandwidthEnough(this.bandwidth, blurayMbps, highMbps, middleMbps, lowMbps);
    }

    /**
     * Bandwidth in bytes per second.
     *
     * @return the long
     */
    public long getBytePreSeconds() {
        // Divides bits by 8; for example, 16,777,216 gives 2,097,152.
        return bandwidth / 8;
    }

    /**
     * get Mbps.
     *
     * @return the int
     */
    public int getMbps() {
        // Integer division drops the remainder; for example, 15,000,000 gives 14.
        return (int) (bandwidth / (1024 * 1024));
    }

    /**
     * Bluray is granted only by measured bandwidth. High or middle is granted either by
     * measurement or when MiniConfig's required quality names that tier. The result is never
     * empty, because "low" is the floor. With bluray 20, high 10 and middle 5, a 6 Mbps bandwidth
     * gives "middle", and gives "high" if "high" is required.
     */
    private static String getQualityByBandwidth(long bandwidth, int bluray, int high, int middle) {
        if (bandwidth >= bluray * 1024 * 1024L) {
            return "bluray";
        }
        final String DEFAULT_QUALITY = MiniConfig.INSTANCE.getQualityRequired();

        if (bandwidth >= high * 1024 * 1024L || "high".equals(DEFAULT_QUALITY)) {
            return "high";
        }
        if (bandwidth >= middle * 1024 * 1024L || "middle".equals(DEFAULT_QUALITY)) {
            return "middle";
        }

        return "low";
    }

    /**
     * Checks only the tier named by MiniConfig's required quality; any other value, null included,
     * falls through to the low threshold. For example, a "middle" requirement with middle set to 5
     * needs at least 5,242,880.
     */
    private static boolean isBandwidthEnough(long bandwidth, int bluray, int high, int middle, int low) {
        final String DEFAULT_QUALITY = MiniConfig.INSTANCE.getQualityRequired();
        if ("bluray".equals(DEFAULT_QUALITY)) {
            return bandwidth >= bluray * 1024 * 1024L;
        } else if ("high".equals(DEFAULT_QUALITY)) {
            return bandwidth >= high * 1024 * 1024L;
        } else if ("middle".equals(DEFAULT_QUALITY)) {
            return bandwidth >= middle * 1024 * 1024L;
        } else {
            return bandwidth >= low * 1024 * 1024L;
        }
    }

    /**
     * Gets quality.
     *
     * @return the quality for the given resolution
     */
    public String getQuality(String resolution) {
        String quality = "";
        // Bandwidth is ignored here, and the per-resolution defaults do not depend on the bluray
        // thresholds being positive.
        if (noSpeedTest) {
            if ("2496*1080".equals(resolution)) {
                quality = defaultQuality1081p;
            }else if ("1920*1080".equals(resolution)) {
                quality = defaultQuality1080p;
            } else {
                quality = defaultQuality;
            }
        } else if (minBandwidthLimitSwitch) {
            if ("2496*1080".equals(resolution) && bluray1081Mbps > 0) {
                quality = getQualityByBandwidth(this.bandwidth, bluray1081Mbps, high1081Mbps, middle1081Mbps);
            } else if ("1920*1080".equals(resolution) && bluray1080Mbps > 0) {
                quality = getQualityByBandwidth(this.bandwidth, bluray1080Mbps, high1080Mbps, middle1080Mbps);
            } else {
                quality = getQualityByBandwidth(this.bandwidth, blurayMbps, highMbps, middleMbps);
            }
        } else {
            // May return "" when bandwidth falls below even the low threshold of the chosen set.
            quality = getQualityLimit(resolution);
        }
        return quality;
    }

    public String getQuality1080() {
        // Returns "" when no 1080p thresholds are configured, before any mode is checked, even
        // when noSpeedTest is set.
        if (bluray1080Mbps <= 0) {
            return "";
        }
        return getQuality("1920*1080");
    }

    public String getQuality1081() {
        if (bluray1081Mbps <= 0) {
            return "";
        }
        return getQuality("2496*1080");
    }

    public String getQuality720() {
        // "1280*720" matches neither special branch, so it always uses the default threshold set.
        return getQuality("1280*720");
    }

    /**
     * Returns the highest tier whose threshold the bandwidth meets, or "" below the low threshold.
     * For example, with high1080Mbps 8 and bluray1080Mbps 12, a 9 Mbps bandwidth gives "high".
     */
    public String getQualityLimit(String resolution) {
        if ("2496*1080".equals(resolution) && bluray1081Mbps > 0) {
            if (bandwidth >= bluray1081Mbps * 1024 * 1024L) {
                return "bluray";
            } else if (bandwidth >= high1081Mbps * 1024 * 1024L) {
                return "high";
            } else if (bandwidth >= middle1081Mbps * 1024 * 1024L) {
                return "middle";
            } else if (bandwidth >= low1081Mbps * 1024 * 1024L) {
                return "low";
            }else {
                return "";
            }
        }
        if ("1920*1080".equals(resolution) && bluray1080Mbps > 0) {
            if (bandwidth >= bluray1080Mbps * 1024 * 1024L) {
                return "bluray";
            } else if (bandwidth >= high1080Mbps * 1024 * 1024L) {
                return "high";
            } else if (bandwidth >= middle1080Mbps * 1024 * 1024L) {
                return "middle";
            } else if (bandwidth >= low1080Mbps * 1024 * 1024L) {
                return "low";
            }else {
                return "";
            }
        }
        if (bandwidth >= blurayMbps * 1024 * 1024L) {
            return "bluray";
        } else if (bandwidth >= highMbps * 1024 * 1024L) {
            return "high";
        } else if (bandwidth >= middleMbps * 1024 * 1024L) {
            return "middle";
        } else if (bandwidth >= lowMbps * 1024 * 1024L) {
            return "low";
        }else {
            return "";
        }
    }

    public boolean isPass() {
        // Uses only the default low threshold, whatever the resolution; when lowMbps is 0, any
        // bandwidth of 0 or more passes.
        return noSpeedTest || bandwidth >= lowMbps * 1024 * 1024L;
    }

    /**
     * noSpeedTest always passes and a bandwidth of 0 or less always fails. With
     * minBandwidthLimitSwitch on, any positive bandwidth passes; otherwise the required tier of
     * the default set must be met.
     */
    public boolean isNetworkQualitySupportGaming() {
        if (noSpeedTest) {
            return true;
        }
        if (bandwidth <= 0 || (!minBandwidthLimitSwitch && !isBandwidthEnough(this.bandwidth, blurayMbps, highMbps, middleMbps, lowMbps))) {
            return false;
        }
        return true;
    }

    public boolean isNetworkQualitySupportGaming(String resolution) {
        if (noSpeedTest) {
            return true;
        }
        // Same rules as the version without a resolution, except that the required tier is checked
        // against that resolution's threshold set.
        if (bandwidth <= 0 || (!minBandwidthLimitSwitch && !isResolutionEnough(resolution))) {
            return false;
        }
        return true;
    }
}
