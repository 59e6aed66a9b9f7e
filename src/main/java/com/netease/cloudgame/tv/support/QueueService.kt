package com.netease.cloudgame.tv.support

/**
 * The game queue's state as the title bar's lantern button shows it.
 */
interface QueueService {
    fun isEntryVisible(): Boolean

    fun isInQueue(): Boolean

    fun isQueueReady(): Boolean

    fun getQueueInfo(): String
}

/**
 * Opens the queue's screen from the lantern button.
 */
interface QueueEntryService {
    fun open()
}
