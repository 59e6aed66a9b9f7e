/*
 * Forwards every reflection call to one factory, chosen once when the object initializes. The init
 * block uses the kotlin-reflect ReflectionFactoryImpl when it can be loaded, built and cast, and
 * otherwise a plain ReflectionFactoryBase. That choice is stored in factory before any method can
 * run.
 */
package com.netease.cloudgame.tv.support

object Reflection {
    private val factory: ReflectionFactoryBase
    @JvmStatic
    fun getFunctionClass(reference: kotlin.jvm.internal.b): KClassifierRef = factory.getFunctionClass(reference)
    @JvmStatic
    fun getKotlinClass(jClass: Class<*>): Property =
        factory.getKotlinClass(jClass)

    private val emptyClassArray = emptyArray<Property>()
    @JvmStatic
    fun getKotlinPackage(jClass: Class<*>): BaseMarker =
        factory.getKotlinPackage(jClass, "")

    @JvmStatic
    fun renderType(arity: ArityFunction): String = factory.renderType(arity)
    @JvmStatic
    fun renderTypeParameter(lambda: LambdaBase): String =
        factory.renderTypeParameter(lambda)

    init {
        var factory: ReflectionFactoryBase? = null
        try {
            // Only the four caught exceptions fall back to the base factory; any other throwable
            // escapes the initializer.
            factory = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
                .newInstance() as ReflectionFactoryBase
        } catch (e: ClassCastException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: java.lang.InstantiationException) {
        } catch (e: java.lang.IllegalAccessException) {
        }
        this.factory = factory ?: ReflectionFactoryBase()
    }
}
