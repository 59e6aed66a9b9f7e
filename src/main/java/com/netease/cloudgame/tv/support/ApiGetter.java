/*
 * Supplies the log reporter's hosts and credentials. Both hosts come from the host of the
 * configured base URL, which HostResolver maps separately for behaviour logs and network logs.
 * Each call reads the config again, so a changed base URL takes effect on the next call.
 */
package com.netease.cloudgame.tv.support;

import android.net.Uri;

/**
 * The log hosts ReporterImpl sends to (the API server's host, as HostResolver maps it) and the
 * behaviour log's project and secret.
 */
public final class ApiGetter {

    private ApiGetter() {
    }

    /**
     * A base URL with no host gives an empty string instead of null, so the resolver always
     * receives a string.
     */
    private static String apiHost() {
        String host = Uri.parse(AppConfig.getInstance().getConfig().getBaseUrl()).getHost();
        return host == null ? "" : host;
    }

    public static String getBehaviorHost() {
        return HostResolver.getInstance().mapLogBehaviorHost(apiHost());
    }

    public static String getNetworkHost() {
        return HostResolver.getInstance().mapLogNetworkHost(apiHost());
    }

    /** The build's vendor names the project its behaviour logs belong to. */
    public static String getBehaviourProject() {
        return AppConfig.getInstance().getConfig().vendor;
    }

    /** The account's encrypted key, as content requests send it. */
    public static String getBehaviourSecret() {
        return ServiceEndpoints.getEncryptedConfig();
    }
}
