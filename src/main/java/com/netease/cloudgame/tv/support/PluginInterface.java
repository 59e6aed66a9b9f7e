/*
 * Empty interface that declares no methods.
 */
package com.netease.cloudgame.tv.support;

public interface PluginInterface {
}
