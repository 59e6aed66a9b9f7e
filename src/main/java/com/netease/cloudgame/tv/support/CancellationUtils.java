/*
 * Thin static wrappers that forward coroutine job cancellation for a context, with an optional
 * cancellation cause, to JobCancellationKt.
 */
package com.netease.cloudgame.tv.support;

import java.util.concurrent.CancellationException;

public final class CancellationUtils {
    public static final void cancelChild(kotlin.coroutines.b context, CancellationException cancellationException) {
        JobCancellationKt.cancel(context, cancellationException);
    }

    /**
     * Passes the mask and marker unchanged to cancelDefault.
     */
    public static void cancelChild$default(kotlin.coroutines.b context, CancellationException cancellationException,
            int mask, Object marker) {
        JobCancellationKt.cancelDefault(context, cancellationException, mask, marker);
    }
}
