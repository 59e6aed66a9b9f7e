/*
 * Declares an interface adding nothing to kotlinx coroutines Job, imported here as BaseCallback.
 */
package com.netease.cloudgame.tv.support

import kotlinx.coroutines.Job as BaseCallback

interface ExtendedCallback: BaseCallback
