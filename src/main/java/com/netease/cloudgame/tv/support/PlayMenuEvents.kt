/*
 * Declares the event classes that the play menu and notices post, each a holder with read-only
 * properties that subscribers read, and gives each a second name by typealias so both names
 * resolve to one class. TipEvent is sealed, so a when over it covers Text as its only case.
 */
package com.netease.cloudgame.tv.support

/*
 * The events of the in-play menu and notices on the global bus. The bus hands an event to the
 * subscribers of its exact class, so the names that poster and subscriber use for one event are
 * joined here.
 */

/** The session's stream statistics; the menu posts them and the net-status line shows them. */
class AppStatsEvent(val stats: AppStats)

typealias StateDataChangeEvent = AppStatsEvent

/** The menu's net-status switch: the notice view shows or hides the net-status line. */
class NetStatEvent(val isVisible: Boolean)

typealias NetStatusEvent = NetStatEvent

/** The menu's key-mapping switch; the PC input handler shows or hides its key layers by it. */
class KeymappingEvent(val isVisible: Boolean)

typealias KeyMappingChangeEvent = KeymappingEvent

/** The stream's quality changed (PlayPresenter); the menu's quality panel follows it. */
class QualityChangedEvent(val quality: String, val fps: String)

typealias QualityChangeEvent = QualityChangedEvent

/** A tip shown at the top of the play screen. */
sealed class TipEvent {
    class Text(val text: CharSequence) : TipEvent()
}
