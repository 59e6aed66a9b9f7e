/*
 * Closes a Closeable. If a cause exists, a close failure is attached to it as suppressed;
 * otherwise the failure propagates.
 */
package com.netease.cloudgame.tv.support

import java.io.Closeable

internal fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
    closeable?.run {
        if (cause == null)
            close()
        else try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
    }
}
