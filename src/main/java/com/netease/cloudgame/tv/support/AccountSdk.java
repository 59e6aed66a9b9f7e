package com.netease.cloudgame.tv.support;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page routing of the app: started at launch, then the router that opens pages by their route
 * path (e.g. "/main/GameServerActivity").
 */
public final class AccountSdk {
    public static void init(Application application) {
        ARouter.init(application);
    }

    public static ARouter getRouter() {
        return ARouter.getInstance();
    }
}
