package com.netease.cloudgame.tv.support;

import android.app.Application;

/**
 * Process-wide holder for the debug flag, client config, view registry and account modules.
 */
public class AppConfig {

    public static AppConfig instance;

    public boolean debug = false;

    /**
     * Whether a customized build set this process up; SdkInitializer clears it.
     */
    public boolean isCustomized = false;

    private final ClientConfig config = new ClientConfig();

    private final ViewContextRegistry components = new ViewContextRegistry();
    public AccountInfo modules = new AccountInfo();

    private final ServerConfig serverConfig = new ServerConfig();

    /**
     * Created on first use. The second check under the lock keeps concurrent first callers from
     * making two instances.
     */
    public static AppConfig getInstance() {
        if (instance != null) return instance;
        synchronized (AppConfig.class) {
            if (instance != null) return instance;
            instance = new AppConfig();
            return instance;
        }
    }

    public AccountInfo getModules() {
        return this.modules;
    }

    public AccountInfo getAccount() {
        return getModules();
    }

    public ViewContextRegistry getComponents() {
        return this.components;
    }

    public ClientConfig getConfig() {
        return this.config;
    }

    public ClientConfig getClientConfig() {
        return getConfig();
    }

    public ServerConfig getServerConfig() {
        return this.serverConfig;
    }

    public ServerConfig getApiConfig() {
        return this.serverConfig;
    }

    public void init(Application application, ClientConfig apiConfig) {
        // setup all module.
        CGApp.INSTANCE.setApplication(application);
        getConfig().copyFrom(apiConfig);
        // ClientConfig carries the API server in appKey and the H5 server in appId (as the
        // debug lines below name them).
        serverConfig.baseUrl = getConfig().appKey;
        serverConfig.secondaryBaseUrl = getConfig().appId;
        getModules().init();
        PluginManager.registerPlugin("permission", PermissionPlugin.class);

        // Only with autoRetry is HttpClientHolder given an HttpInitTask. Otherwise just a log line
        // is written.
        if (apiConfig.autoRetry) {
            HttpClientHolder.setConfig(new HttpInitTask(this));
        } else {
            Logger.infoAll("simple http init is disabled!！");
        }

        // print for debug mode.
        if (getInstance().debug) {
            Logger.info("_NApi_", "val SERVER_API = \"" + this.config.appKey + "\"");
            Logger.info("_NApi_", "val SERVER_PUSH = \"" + this.config.channelId + "\"");
            Logger.info("_NApi_", "val SERVER_H5 = \"" + this.config.appId + "\"");
            Logger.info("_NApi_", "val SERVER_IS_RELEASE = " + this.config.debugMode);
        }

        // Read after copyFrom, so the flag reflects what apiConfig carried.
        if (getInstance().getConfig().reportEnabled) {
            LgInit.initLogger(false);
        }
    }

    /**
     * The servers this process talks to, filled by init; the API path prefix is empty unless set.
     */
    public static final class ServerConfig {
        public String baseUrl = "";
        public String secondaryBaseUrl = "";
        public String pathPrefix = "";

        public String getPathPrefix() {
            return pathPrefix;
        }

        /** Reconnect the gateway socket for ever (10 s apart after 30 tries) instead of giving up. */
        public boolean fastReconnect = false;
        /** Ask the RTC client for its offer before auth and send it through the mapping service. */
        public boolean quickOfferMode = false;
        /** Stream statistics rows collected before one upload. */
        public int reportBatchSize = 10;

        public String getApiHost() {
            return baseUrl;
        }

        public String buildUrl(String path) {
            return baseUrl + path;
        }

        public String formatUrl(String pattern, Object... args) {
            return baseUrl + String.format(pattern, args);
        }
    }

    /** Whether a running game watches for idle input (tip, then quit). */
    public boolean idleDetectEnabled = true;

    /** The play screen's input settings (the remote as a stick, focus over the virtual pads). */
    public final InputSettings inputSettings = new InputSettings();

    public InputSettings getInputSettings() {
        return inputSettings;
    }

    public InputSettings getInputConfig() {
        return inputSettings;
    }

    public InputSettings getSettings() {
        return inputSettings;
    }
}
