/*
 * Read-only queue and session queries plus two actions, implemented here by PushModule.
 * QueueEntryService adds open, so one object can both report the lantern's state and open its
 * screen.
 */
package com.netease.cloudgame.tv.support

/**
 * The game queue's state as the title bar's lantern button shows it.
 */
interface QueueService {
    /**
     * In PushModule this is true while queuing or while a game runs, the same answer as
     * isAvailable.
     */
    fun isEntryVisible(): Boolean

    fun isInQueue(): Boolean

    /**
     * In PushModule this is true only in a queueing state once waiting has ended.
     */
    fun isQueueReady(): Boolean

    /**
     * A position/total text, such as "3/20" in PushModule.
     */
    fun getQueueInfo(): String

    /** Whether a queue or game session exists that the launch flow can ask about. */
    fun isAvailable(): Boolean

    /** Whether that session is on the VIP line. */
    fun isVipMode(): Boolean

    /** The code of the game queued for or played, or null. */
    fun getPlayingGameCode(): String?

    /** The type (mobile, pc ...) of that game. */
    fun getImplType(): String?

    /** Whether the session may move to a VIP (true) or normal (false) media server. */
    fun canSwitch(vipServer: Boolean): Boolean

    /**
     * In PushModule this comes from the push state's running check, separate from the queue
     * checks.
     */
    fun isGamePlaying(): Boolean

    /** The session's state: idle, queuing, queuing_success, queuing_expire, queuing_cancel ... */
    fun getQueueStatus(): String

    /** Whether the session still waits in the queue (state queuing). */
    fun isFreeQueue(): Boolean

    /** Gives up the ticket of a queuing_success session (the older queue dialog's cancelQueueSuccess). */
    fun enterGame()

    /** Leaves the queue. */
    fun cancelQueue()

    /** How many wait ahead in the queue. */
    fun getAheadCount(): Int

    /** The estimated wait of the queue. */
    fun getGameTime(): Long

    /** The time the VIP queue dialog shows last. */
    fun getPlayTime(): Long

    /** The seconds left to enter the game on a queuing_success ticket. */
    fun getLimit(): Long

    /** The name of the game queued for or played. */
    fun getGameName(): String
}

/**
 * Opens the queue's screen from the lantern button.
 */
interface QueueEntryService {
    /**
     * PushModule shows the queue dialog over the foreground activity, and does nothing if there is
     * none.
     */
    fun open()
}
