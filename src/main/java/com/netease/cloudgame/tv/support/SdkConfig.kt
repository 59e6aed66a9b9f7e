/*
 * Holds build and channel metadata. As a data class, its equals, hashCode and copy cover all
 * eleven constructor values, including the private ones.
 */
package com.netease.cloudgame.tv.support

data class SdkConfig(
    val versionName: String,
    val versionCode: Int,
    private val applicationId: String,
    private val buildType: String,
    val isDev: Boolean,
    val isDebug: Boolean,
    val productFlavor: String,
    val gitRevision: String,
    val gitUserName: String,
    val ncgChannel: String,
    val ncgDefaultChannel: String
) {
    /**
     * The text starts with "AppInfo(" and lists every value, including the private applicationId
     * and buildType.
     */
    override fun toString(): String {
        return "AppInfo(versionName=" + versionName + ", versionCode=" + versionCode +
                ", applicationId=" + applicationId + ", buildType=" + buildType +
                ", isDev=" + isDev + ", isDebug=" + isDebug + ", productFlavor=" + productFlavor +
                ", gitRevision=" + gitRevision + ", gitUserName=" + gitUserName +
                ", ncgChannel=" + ncgChannel + ", ncgDefaultChannel=" + ncgDefaultChannel + ")"
    }
}
