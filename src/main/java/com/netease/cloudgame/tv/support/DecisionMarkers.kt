/*
 * Exposes a shared NO_DECISION marker; the RETRY_ATOMIC value is not stored.
 */
package com.netease.cloudgame.tv.support

@Suppress("ObjectPropertyName")
object DecisionMarkers {

    @JvmField
    val noDecision: Any = NamedValue("NO_DECISION")

    init {
        NamedValue("RETRY_ATOMIC")
    }
}
