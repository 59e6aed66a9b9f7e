/*
 * Static, package-wide registries for ARouter. It maps route group classes and route metadata by
 * string key, provider instances by class and provider metadata by string key, and interceptor
 * classes by priority, and it keeps a list of interceptor instances.
 */
package com.netease.cloudgame.tv.support;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录路由的容器
 */
class RouteWarehouse {
    static Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    static Map<String, RouteMeta> routes = new HashMap<>();

    // Cache provider
    static Map<Class, IProvider> providers = new HashMap<>();
    static Map<String, RouteMeta> providersIndex = new HashMap<>();

    // Cache interceptor
    static Map<Integer, Class<? extends IInterceptor>> interceptorsIndex = new com.alibaba.android.arouter.base.UniqueKeyTreeMap<>("More than one interceptors use same priority [%s]");
    /**
     * Interceptor instances kept alongside interceptorsIndex, whose UniqueKeyTreeMap keeps
     * priorities sorted and rejects a second interceptor with the same priority.
     */
    static List<IInterceptor> interceptors = new ArrayList<>();

}
