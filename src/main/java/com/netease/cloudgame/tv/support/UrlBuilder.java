package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Builds service URLs from one environment config: the default one, or a stand-in server on this
 * machine named by the system property cloudgame.api.
 */
public final class UrlBuilder
{
    public static UrlBuilder instance = new UrlBuilder();
    public static final UrlBuilder INS = instance;

    /**
     * The system property naming the base URL of a stand-in server on this machine, e.g.
     * -Dcloudgame.api=http://127.0.0.1:8080. When set, the API, H5 and upgrade URLs are on that
     * base and the push URL is its ws:// form plus /push/ws; unset, the defaults below stay.
     */
    public static final String API_PROPERTY = "cloudgame.api";
    private static EnvironmentConfig localConfig;

    private static final EnvironmentConfig defaultConfig =
            new EnvironmentConfig(
                    "cg", "https://h5.example", "https://api.example/api/v1/versions/@current", "https://api.example", "wss://api.example/push/ws");

    public static String format(String path, Object... args)
    {
        return instance.formatApi(path, args);
    }

    public static String build(String path, Object... args)
    {
        return instance.formatApi(path, args);
    }

    public static String buildUrl(String path, Object... args)
    {
        return instance.formatApi(path, args);
    }

    @NonNull
    private EnvironmentConfig getConfig()
    {
        String base = System.getProperty(API_PROPERTY, "").replaceAll("/+$", "");
        if (base.isEmpty()) {
            return defaultConfig;
        }
        EnvironmentConfig config = localConfig;
        if (config == null || !config.apiUrl.equals(base)) {
            config = new EnvironmentConfig("local", base, base + "/api/v1/versions/@current", base,
                    base.replaceFirst("^http", "ws") + "/push/ws");
            localConfig = config;
        }
        return config;
    }

    // The server URLs under the names the SDK config gives them (logged there as SERVER_API,
    // SERVER_PUSH, SERVER_H5 and SERVER_IS_RELEASE).
    public final String appKey()
    {
        return getApiUrl();
    }

    public final String channelId()
    {
        return getPushUrl();
    }

    public final String appId()
    {
        return getH5Url();
    }

    public final boolean isDebugMode()
    {
        return isDefault();
    }

    @NonNull
    public final String getApiUrl()
    {
        return getConfig().apiUrl;
    }

    /**
     * path is appended to the API URL and the result is used as a format string, so a literal %
     * must be written as %%. "/users/%s" with 7 gives the API URL plus "/users/7". Uses the
     * default locale.
     */
    public final String formatApi(String path, Object... args)
    {
        return String.format(getConfig().apiUrl + path, args);
    }

    @NonNull
    public final String getH5Url()
    {
        return getConfig().h5Url;
    }

    @NonNull
    public final String getRealNameUrl(String token, String channel)
    {
        // Locale.US keeps the formatting locale-independent. token and channel are inserted as
        // given, without URL encoding.
        return String.format(Locale.US, getConfig().h5Url + "/tvrealname.html?token=%s&channel=%s", token, channel);
    }

    @NonNull
    public final String getPushUrl()
    {
        return getConfig().pushUrl;
    }

    @NonNull
    public final String getUpgradeUrl()
    {
        return getConfig().upgradeUrl;
    }

    /**
     * Reference comparison, not field equality.
     */
    public boolean isDefault()
    {
        return getConfig() == defaultConfig;
    }

    public static final class EnvironmentConfig
    {
        private final String name;
        private final String h5Url;
        private final String upgradeUrl;
        private final String apiUrl;
        private final String pushUrl;

        @NonNull
        @Override
        public String toString()
        {
            return String.format("name=[%s], h5=[%s], upgrade=[%s] api=[%s] push=[%s]", name, h5Url, upgradeUrl, apiUrl, pushUrl);
        }

        // 将配合数据封装成一个值对象
        private EnvironmentConfig(String name, String h5Url, String upgradeUrl, String apiUrl, String pushUrl)
        {
            super();
            this.name = name;
            this.h5Url = h5Url;
            this.upgradeUrl = upgradeUrl;
            this.apiUrl = apiUrl;
            this.pushUrl = pushUrl;
        }
    }
}
