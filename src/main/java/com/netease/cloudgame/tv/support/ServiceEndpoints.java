/*
 * Static helpers only: two flags read from the app config and the feature flags on each call, the
 * two launch API URLs built from relative paths, and the account's encrypted key.
 */
package com.netease.cloudgame.tv.support;

/**
 * The launch's API addresses and the build and privacy facts that decide what a launch sends.
 */
public final class ServiceEndpoints {

    /**
     * Private, so the class is never instantiated.
     */
    private ServiceEndpoints() {
    }

    /** A merchant (PaaS) build, which names its merchant code instead of the game code. */
    public static boolean isPaasMerchant() {
        // Read anew on each call, so the result follows the current client config.
        return AppConfig.getInstance().getConfig().serverType == ClientConfig.ServerType.PAAS;
    }

    /** Before the privacy terms are agreed, device identifiers stay out of what is sent. */
    public static boolean isPrivacyMode() {
        return !FeatureFlags.isPrivacyAgreed();
    }

    /** The speed-test config of a game type (GET). */
    public static String getSpeedUrl() {
        return UrlBuilder.build("/api/v2/speed-configs");
    }

    /** A launch ticket for the chosen region (POST). */
    public static String getTicketsUrl() {
        return UrlBuilder.build("/api/v2/tickets");
    }

    /** The account's encrypted key, which content requests send as their token. */
    public static String getEncryptedConfig() {
        return AppConfig.getInstance().getModules().getFullEncrypt();
    }
}
