/*
 * Keeps one DeviceHub for the whole process. start hands that hub the application context.
 * currentDeviceInfo asks DeviceHub's static collector at call time and does not depend on the
 * started hub.
 */
package com.netease.cloudgame.tv.support

/**
 * Watches the input devices (gamepad, keyboard, mouse, remote) from app start; each change is
 * posted on the global bus as a [DeviceHub.DeviceInfo].
 */
object ConnectionStatus {
    private val deviceHub = DeviceHub(true)

    fun start() {
        deviceHub.start(CGApp.getApplicationContext())
    }

    /**
     * The input devices attached now.
     */
    fun currentDeviceInfo(): DeviceHub.DeviceInfo? = DeviceHub.collectDeviceInfo()
}
