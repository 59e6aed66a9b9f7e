/*
 * Holds one network-quality assessment made of four metrics: score, bandwidth, latency and packet
 * loss. Each metric is a QualityValue carrying a measured, a minimum and a recommended value.
 * These are plain mutable holders that can be serialized whole, and every field stays null until
 * its setter is called.
 */
package com.netease.cloudgame.tv.support;

import java.io.Serializable;

/**
 * 带宽评估结果
 */
public final class NetworkQuality implements Serializable {

    private QualityValue<Long> latencyValue;
    private QualityValue<Long> scoreValue;
    private QualityValue<Float> pckLossValue;
    private QualityValue<Integer> bandwidthValue;

    public final QualityValue<Long> getScoreValue() { return scoreValue; }
    public final QualityValue<Integer> getBandwidthValue() { return bandwidthValue; }
    public final QualityValue<Long> getLatencyValue() { return latencyValue; }
    public final QualityValue<Float> getPckLossValue() { return pckLossValue; }

    public final void setScoreValue(QualityValue<Long> qualityValue) { scoreValue = qualityValue; }
    public final void setBandwidthValue(QualityValue<Integer> qualityValue) { bandwidthValue = qualityValue; }
    public final void setLatencyValue(QualityValue<Long> qualityValue) { latencyValue = qualityValue; }
    public final void setPckLossValue(QualityValue<Float> qualityValue) { pckLossValue = qualityValue; }

    /**
     * 带宽评估的结果
     */
    public static final class QualityValue<T> implements Serializable {

        /**
         * Serializing works only while T is itself serializable, as the Long, Float and Integer
         * used above are.
         */
        private T realValue;
        private T minValue;
        private T recommendValue;

        public final T getRealValue() { return realValue; }
        public final T getMinValue() { return minValue; }
        public final T getRecommendValue() { return recommendValue; }

        public final void setRealValue(T t) { realValue = t; }
        public final void setMinValue(T t) { minValue = t; }
        public final void setRecommendValue(T t) { recommendValue = t; }
    }
}
