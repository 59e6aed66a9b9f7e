/*
 * Keeps a registry of service objects keyed by class name so a plugin can hand out shared
 * implementations; release is left to subclasses.
 */
package com.netease.cloudgame.tv.support

import androidx.annotation.UiThread
import java.util.HashMap

abstract class ServicePlugin {

    private val tag = "IPlugin"

    /**
     * Keys are Class.name strings, so a service is found only through the same class it was
     * registered under.
     */
    private val services = HashMap<String, Service>()

    interface Service

    @UiThread
    fun <T: Service> getService(serviceClass: Class<T>): T {
        // The lookup is logged before the null check, so a missing service logs hash 0;
        // checkNotNull then throws IllegalStateException. The final cast is unchecked.
        val service = services[serviceClass.name]
        Logger.debug(tag, "find service class " + serviceClass.name + " @" + service.hashCode())
        checkNotNull(service) {
            "Can not find service " + serviceClass.name + ", has you register it ?"
        }
        return service as T
    }

    @UiThread
    fun <T: Service> registerService(serviceClass: Class<T>, service: T) {
        // The first registration for a class name wins; later ones are logged and ignored, never
        // replacing it.
        if (!services.containsKey(serviceClass.name)) {
            Logger.debug(tag, "register service " + serviceClass.name + ", @" + service.hashCode())
            val name = serviceClass.name
            services.put(name, service)
        } else {
            Logger.info(tag, serviceClass.name + " already registered, skipping")
        }
    }

    abstract fun release()
}
