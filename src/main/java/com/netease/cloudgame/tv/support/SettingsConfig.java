/*
 * A Gson-mapped model of game settings read from keys such as show_network and key_mode, with a
 * nested game config. Slider progress values are converted to and from stored values: key
 * transparency is progress divided by 100, and mouse sensitivity maps progress 0..100 linearly
 * onto 0.1..2.0. equals compares only a subset of the fields.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Config for game settings
 */
public class SettingsConfig extends BaseDataModel {

    @SerializedName("show_network")
    public boolean showNetwork;

    @SerializedName("pc_mouse_sensitivity")
    public double mouseSensitivity;

    @SerializedName("pc_key_transparency")
    public int keyTransparency;

    @SerializedName("vibration_switch")
    public boolean hapticFeedback;

    @SerializedName("key_mode")
    public int keyMode;

    @SerializedName("show_key_tv")
    public boolean showKeyTv;

    @SerializedName("mouse_mode_prompt")
    public String mousePrompt;

    @SerializedName("key_mode_prompt")
    public String keyPrompt;

    @SerializedName("allow_halt_backend")
    public boolean allowHaltBackend;

    @SerializedName("mobile_halt_tutorial")
    public String allowHaltPrompt;

    @SerializedName("game")
    public GameConfig gameConfig;

    // native IME
    @SerializedName("enable_native_ime")
    public boolean enableNativeIme;
    @SerializedName("native_ime_first")
    public boolean nativeImeFirst;


    public SettingsConfig() {

    }

    /**
     * Compares showNetwork, mouseSensitivity, keyTransparency, hapticFeedback, keyMode,
     * enableNativeIme, nativeImeFirst and allowHaltBackend. showKeyTv, the prompt strings and
     * gameConfig are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SettingsConfig)) {
            return false;
        }
        SettingsConfig config = (SettingsConfig) obj;
        boolean eq = true;
        eq = eq && this.showNetwork == config.showNetwork;
        // Double.compare is used instead of ==. It treats two NaN values as equal and tells 0.0
        // apart from -0.0.
        eq = eq && Double.compare(this.mouseSensitivity, config.mouseSensitivity) == 0;
        eq = eq && this.keyTransparency == config.keyTransparency;
        eq = eq && this.hapticFeedback == config.hapticFeedback;
        eq = eq && this.keyMode == config.keyMode;
        eq = eq && this.enableNativeIme == config.enableNativeIme;
        eq = eq && this.nativeImeFirst == config.nativeImeFirst;
        eq = eq && this.allowHaltBackend == config.allowHaltBackend;
        return eq;
    }

    /**
     * Despite its name, this writes allowHaltBackend.
     */
    public void setAllowHangup(boolean allow) {
        this.allowHaltBackend = allow;
    }

    public boolean isAllowHaltBackend() {
        return allowHaltBackend;
    }

    public String getAllowHaltPrompt() {
        return allowHaltPrompt;
    }

    public float getAlpha() {
        return progress2Alpha(keyTransparency);
    }

    /**
     * For example, progress 75 gives an alpha of 0.75.
     */
    public static float progress2Alpha(int progress) {
        return ((float) progress) / 100.0f;
    }

    /**
     * The int cast truncates rather than rounds, so an alpha of 0.759f gives 75.
     */
    public static int alpha2Progress(float alpha) {
        return (int) (alpha * 100);
    }

    /**
     * Falls back to 1.0 when gameConfig is absent or its value is zero or negative.
     */
    public double getCoinsConsumePerMinute() {
        if (gameConfig != null && gameConfig.coinsConsumePerMinute > 0) {
            return gameConfig.coinsConsumePerMinute;
        }
        return 1.0;
    }

    public String getKeyPrompt() {
        return keyPrompt;
    }

    public String getMousePrompt() {
        return mousePrompt;
    }

    public boolean isHapticFeedback() {
        return hapticFeedback;
    }

    /**
     * A linear mapping: progress 0 gives 0.1, 50 gives 1.05 and 100 gives 2.0.
     */
    private static float progressToSensitivity(int progress) {
        return (progress * 1.9f / 100.0f) + 0.1f;
    }

    /**
     * The inverse of progressToSensitivity. The int cast truncates toward zero, so a value just
     * under a whole step drops to the lower progress.
     */
    private static int sensitivityToProgress(float sensitivity) {
        return (int) (((sensitivity - 0.1f) / 1.9f) * 100);
    }

    public float getMouseSensitivity() {
        return (float) mouseSensitivity;
    }

    public void setHapticFeedback(boolean on) {
        this.hapticFeedback = on;
    }

    /**
     * Takes slider progress, not a sensitivity value, and stores the converted sensitivity.
     */
    public void setMouseSensitivity(int progress) {
        this.mouseSensitivity = progressToSensitivity(progress);
    }

    public int sensitivityProcess() {
        return sensitivityToProgress((float) mouseSensitivity);
    }

    public static final class GameConfig extends BaseDataModel {
        /**
         * The field initializer gives a default of 1.0 when the key is missing from the JSON.
         */
        @SerializedName("coins_consume_per_minute")
        public double coinsConsumePerMinute = 1.0;
    }
}
