package com.netease.cloudgame.tv.support

import java.lang.reflect.Method

/**
 * Helper for resolving the module name of Java class.
 */
object ModuleNameResolver {

    /**
     * Filled in on the first call and reused afterwards; the fallback marks that module reflection
     * is unavailable.
     */
    private var cachedResolver: ModuleReflectionMethods? = null
    private val fallbackResolver = ModuleReflectionMethods(null, null, null)

    private class ModuleReflectionMethods(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )

    /**
     * Looks up Class.getModule, Module.getDescriptor and ModuleDescriptor.name through the
     * requester's class loader; if any is missing, the fallback is cached so later calls skip the
     * lookup.
     */
    private fun initResolver(requester: Any): ModuleReflectionMethods {
        return try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val getDescriptorMethod = requester.javaClass.classLoader.loadClass("java.lang.Module").getDeclaredMethod("getDescriptor")
            val nameMethod = requester.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name")
            val methods = ModuleReflectionMethods(getModuleMethod, getDescriptorMethod, nameMethod)
            cachedResolver = methods
            methods
        } catch (t: Exception) {
            cachedResolver = fallbackResolver
            fallbackResolver
        }
    }

    /**
     * Resolves the module name of Java class.
     *
     * @param continuation The Java object whose class module name to resolve via reflection.
     * @return The module name to which the continuation's class belongs if exists, null otherwise.
     */
    fun getModuleName(continuation: Any): String? {
        val methods = cachedResolver ?: initResolver(continuation)
        // Compared by identity, because the class does not override equals.
        if (methods == fallbackResolver) return null
        val javaModule = methods.getModuleMethod?.invoke(continuation.javaClass) ?: return null
        // An unnamed module has no descriptor, so the result is null.
        val moduleDescriptor = methods.getDescriptorMethod?.invoke(javaModule) ?: return null
        return methods.nameMethod?.invoke(moduleDescriptor) as? String
    }
}
