/*
 * A thin static front over PluginManager. register records a name and a module class, the get
 * family looks a module up by class, and requireService goes through a named module to one of its
 * services.
 */
package com.netease.cloudgame.tv.support

/**
 * The app's module registry. CloudGameApplication registers each module (a [ServicePlugin]) under
 * a name; callers then fetch a module by a service interface it implements (or its own class), or
 * a service a module registered, by the module's name. [PluginManager] keeps the modules: it makes
 * each one on first use and runs its set-up hook then.
 */
object ServiceLocator {

    /**
     * The process settings (client config, servers, account store) that SdkInitializer sets up.
     */
    @JvmStatic
    fun getInstance(): AppConfig = AppConfig.getInstance()

    fun <T : ServicePlugin> register(name: String, module: Class<T>) {
        PluginManager.registerPlugin(name, module)
    }

    @JvmStatic
    fun <T> get(service: Class<T>): T {
        return PluginManager.getPlugin(service)
    }

    /**
     * getPlugin, getService and require all delegate to get, so for the same class they return the
     * same result and fail the same way.
     */
    @JvmStatic
    fun <T> getPlugin(service: Class<T>): T {
        return get(service)
    }

    @JvmStatic
    fun <T> getService(service: Class<T>): T {
        return get(service)
    }

    @JvmStatic
    fun <T> require(service: Class<T>): T {
        return get(service)
    }

    /**
     * A service that the module registered under [name] holds.
     */
    @JvmStatic
    fun <T : ServicePlugin.Service> requireService(name: String, service: Class<T>): T {
        // The name picks the module first, then that module hands out the service of the given
        // class.
        return PluginManager.acquirePlugin(name).getService(service)
    }
}
