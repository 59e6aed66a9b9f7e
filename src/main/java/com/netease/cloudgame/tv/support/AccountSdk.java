/*
 * Sets up ARouter in a fixed order: init, then the hand-registered route groups, then a rerun of
 * the router's post-init step through reflection. Pages are opened later through getRouter, which
 * returns the single ARouter instance, so init must finish before any navigation.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.GameServerActivity;
import com.netease.android.cloudgame.play.PlayActivity;

import java.lang.reflect.Method;

/**
 * Page routing of the app: started at launch, then the router that opens pages by their route
 * path (e.g. "/main/GameServerActivity").
 */
public final class AccountSdk {
    public static void init(Application application) {
        ARouter.init(application);
        // ARouter finds its route tables by scanning the app's dex, which a host without one (Robolectric) lacks, and
        // the app's own table comes from an annotation processor that the build doesn't run: both are added here.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(atlas -> {
            // In RouteMeta.build, -1 is the priority and Integer.MIN_VALUE the extras. The group
            // must equal the first path segment, because ARouter looks routes up by group.
            atlas.put("/app/LandGameActivity", RouteMeta.build(RouteType.ACTIVITY, GameActivity.LandscapeGameActivity.class, "/app/LandGameActivity", "app", -1, Integer.MIN_VALUE));
            atlas.put("/app/PortGameActivity", RouteMeta.build(RouteType.ACTIVITY, GameActivity.PortraitGameActivity.class, "/app/PortGameActivity", "app", -1, Integer.MIN_VALUE));
        });
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/main/GameServerActivity",
                RouteMeta.build(RouteType.ACTIVITY, GameServerActivity.class, "/main/GameServerActivity", "main", -1, Integer.MIN_VALUE)));
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/play/PlayActivity",
                RouteMeta.build(RouteType.ACTIVITY, PlayActivity.class, "/play/PlayActivity", "play", -1, Integer.MIN_VALUE)));
        // The step init runs last (it fetches the interceptor service) found no table then: it runs again now.
        try {
            // afterInit is not public, so it is found by name and opened with setAccessible. It is
            // static, which is why invoke gets a null receiver.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops startup with an unchecked exception, so the router never
            // runs without that step.
            throw new IllegalStateException(e);
        }
    }

    public static ARouter getRouter() {
        return ARouter.getInstance();
    }
}
