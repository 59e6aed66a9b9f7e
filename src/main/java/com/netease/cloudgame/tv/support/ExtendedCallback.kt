package com.netease.cloudgame.tv.support

/**
 * Adds no members; only the type distinguishes it from BaseCallback.
 */
interface ExtendedCallback: BaseCallback
