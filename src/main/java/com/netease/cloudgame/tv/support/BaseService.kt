package com.netease.cloudgame.tv.support

/**
 * The marker of a service interface that a module implements and ServiceLocator finds it by;
 * PluginManager names it PluginInterface.
 */
typealias BaseService = PluginInterface
