/*
 * Supplies NetworkConfig with the base URL from AppConfig's server config, read again on every
 * call. A Fragment owner counts as gone once it is detached or being removed. Any other owner is
 * left to NetworkConfig.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The request settings of a process set up by AppConfig: paths resolve on its API server, and a
 * request bound to a Fragment is dropped once the Fragment is no longer added.
 */
public class HttpInitTask extends NetworkConfig {
    private final AppConfig appConfig;

    public HttpInitTask(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return appConfig.getServerConfig().baseUrl;
    }

    @Override
    public boolean isDestroyed(Object target) {
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            return !fragment.isAdded() || fragment.isRemoving();
        }
        return super.isDestroyed(target);
    }
}
