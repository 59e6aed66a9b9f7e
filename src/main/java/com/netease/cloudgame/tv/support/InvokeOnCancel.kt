/*
 * Wraps a lambda as a CancelHandler: invoke passes the cause, possibly null, straight to it;
 * toString shows its class and address.
 */
package com.netease.cloudgame.tv.support

private class InvokeOnCancel(
    private val handler: (Throwable?) -> Unit
): CancelHandler() {
    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }
    override fun toString(): String = "InvokeOnCancel[${DebugStrings.classSimpleName(handler)}@${DebugStrings.hexAddress(this)}]"
}
