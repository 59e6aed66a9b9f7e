package com.netease.cloudgame.tv.support

/**
 * The game queue's state as the title bar's lantern button shows it.
 */
interface QueueService {
    fun isEntryVisible(): Boolean

    fun isInQueue(): Boolean

    fun isQueueReady(): Boolean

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

    fun isGamePlaying(): Boolean
}

/**
 * Opens the queue's screen from the lantern button.
 */
interface QueueEntryService {
    fun open()
}
