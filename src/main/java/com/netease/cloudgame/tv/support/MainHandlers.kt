/*
 * Builds Handlers whose messages are asynchronous, so synchronization barriers in the looper's
 * queue do not hold them back. createHandler picks its route by SDK level. The private main field
 * wraps one such handler for the main looper, and is null if building it threw.
 */
package com.netease.cloudgame.tv.support

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

object MainHandlers {
    // 主线程异步 Handler，创建失败时为 null
    private val main = runCatching {
        HandlerWrapper(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    @VisibleForTesting
    fun createHandler(
        looper: Looper,
        async: Boolean
    ): Handler {
        if (async && Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT < 28) {
                val constructor: Constructor<Handler> = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    // The hidden constructor can be absent on some builds; a plain synchronous
                    // Handler is returned instead.
                    return Handler(looper)
                }
                return constructor.newInstance(looper, null, true)
            }
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return Handler(looper)
    }
}
