/*
 * A coroutine that passes each job exception, with its context, to ErrorReporter and returns true
 * to mark it handled.
 */
package com.netease.cloudgame.tv.support

internal open class ErrorReportingScope(parentContext: kotlin.coroutines.b, initParentJob: Boolean) :
        AbstractCoroutine<UnitValue>(parentContext, initParentJob) {

    override fun handleJobException(e: Throwable): Boolean {
        ErrorReporter.report(context, e)
        return true
    }
}
