package com.netease.cloudgame.tv.support

import android.text.TextUtils
import androidx.annotation.UiThread

/**
 * PluginManager provider some method handle plugin
 */
object PluginManager {

    private const val TAG = "PluginManager"

    private val classPlugins = HashMap<String, Class<out ServicePlugin>>()
    private val installedPlugins = HashMap<String, ServicePlugin>()

    @JvmStatic
    fun <P> getPlugin(plugin: Class<P>): P {
        // Finds a name whose class is the one asked for or directly implements it. Interfaces of
        // superclasses are not searched.
        val pluginName = synchronized(classPlugins) {
            classPlugins.keys.firstOrNull {
                val pluginClass = classPlugins[it]!!
                pluginClass == plugin || pluginClass.interfaces.contains(plugin)
            }
        } ?: throw IllegalStateException("Can not find plugin ${plugin.name}, has you register?")
        return acquirePlugin(pluginName) as P
    }

    /**
     * Get plugin instance ,all plugin instance save in installedPlugins HashMap
     */
    fun acquirePlugin(pluginName: String): ServicePlugin {
        // Holding the lock makes concurrent callers share one instance. Lock order is
        // installedPlugins then classPlugins, and no path takes them the other way.
        synchronized(installedPlugins) {
            if (installedPlugins.containsKey(pluginName)) {
                Logger.w(TAG, "[$pluginName] already install,return reference")
                return installedPlugins[pluginName]!!
            }
            val cls = synchronized(classPlugins) {
                if (!classPlugins.containsKey(pluginName)) {
                    throw IllegalStateException("Can not find plugin $pluginName, has you register it?")
                }
                classPlugins[pluginName]!!
            }
            val plugin = cls.newInstance()
            // The plugin is stored before its set-up hook, release() (AccountPlugin registers its
            // services there), so a nested acquire of the same name during set-up gets this
            // instance. If the hook throws, the plugin stays stored anyway.
            installedPlugins[pluginName] = plugin
            plugin.release()
            Logger.i(TAG, "[$pluginName]first acquire, init plugin..${plugin.hashCode()}")
            return plugin
        }
    }

    /**
     *Plugin register
     */
    @UiThread
    @JvmStatic
    fun <T: ServicePlugin> registerPlugin(pluginName: String, pluginClass: Class<T>) {
        // An empty name or an existing one is ignored; the first registration wins. This read
        // holds no lock, so calls are expected on the UI thread.
        if (TextUtils.isEmpty(pluginName) || classPlugins.containsKey(pluginName)) {
            Logger.i(TAG, "[$pluginName] already register, skipping this request")
            return
        }
        Logger.i(TAG, "register plugin $pluginName, class ${pluginClass.canonicalName}")
        classPlugins[pluginName] = pluginClass
    }
}
