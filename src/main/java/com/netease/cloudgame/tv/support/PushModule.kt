/*
 * Answers every queue and entry query by reading TvPushManager's current push state on each call.
 * It keeps no state of its own, so each answer reflects the latest push. Its two actions delegate
 * to TvPushManager's static calls.
 */
package com.netease.cloudgame.tv.support

/**
 * The push module, registered under "push" at start: the queue and play session that the push
 * connection reports (TvPushManager's push state), as the title bar and the launch flow ask about it.
 */
class PushModule : ServicePlugin(), QueueService, QueueEntryService {
    /**
     * There is nothing to free, since the module holds no state.
     */
    override fun release() {
    }

    /**
     * This is a getter, not a stored value: each access fetches the state from the TvPushManager
     * singleton again, so a replaced state object is picked up.
     */
    private val state: TvPushManager.PushState
        get() = TvPushManager.getInstance().pushState

    override fun isEntryVisible(): Boolean = state.isInQueueOrRunning

    override fun isInQueue(): Boolean = state.isQueueingState

    /**
     * True only in a queueing state once isQueuing has turned false.
     */
    override fun isQueueReady(): Boolean = state.isQueueingState && !state.isQueuing

    /**
     * Position over total: position 3 of 20 gives "3/20".
     */
    override fun getQueueInfo(): String = "${state.queuePosition}/${state.queueTotal}"

    override fun isAvailable(): Boolean = state.isInQueueOrRunning

    /** The session's game is playable on this (TV) platform. */
    override fun isVipMode(): Boolean = state.hasPlayerLimit()

    override fun getPlayingGameCode(): String? = state.sessionToken

    override fun getImplType(): String? = state.sessionRegion

    /** The session may be joined from a private (true) or public (false) media server here. */
    override fun canSwitch(vipServer: Boolean): Boolean = state.isAllowedFor(vipServer)

    override fun isGamePlaying(): Boolean = state.isRunningState

    override fun getQueueStatus(): String = state.state

    override fun isFreeQueue(): Boolean = state.isQueuing

    override fun enterGame() = TvPushManager.destroyTicket()

    override fun cancelQueue() = TvPushManager.exitQueuing()

    override fun getAheadCount(): Int = state.queueAhead

    override fun getGameTime(): Long = state.queueWaiting

    /** The minutes played so far (none while queuing). */
    override fun getPlayTime(): Long = state.playingSeconds / 60

    override fun getLimit(): Long = state.ticketSecondsLeft

    override fun getGameName(): String = state.sessionName

    /** The queue's dialog over the screen in front, for the session's platform and (public) region. */
    override fun open() {
        // With no activity in front, nothing is shown and the call just returns.
        val activity = ActivityLifecycleTracker.foregroundActivity ?: return
        // Passes canSwitch(false), the public-server answer, as the dialog's switch flag.
        QueuingDialogFragment.show(activity, isVipMode(), canSwitch(false))
    }
}
