package com.netease.cloudgame.tv.support

/**
 * The push module, registered under "push" at start: the queue and play session that the push
 * connection reports (TvPushManager's push state), as the title bar and the launch flow ask about it.
 */
class PushModule : ServicePlugin(), QueueService {
    override fun release() {
    }

    private val state: TvPushManager.PushState
        get() = TvPushManager.getInstance().pushState

    override fun isEntryVisible(): Boolean = state.isInQueueOrRunning

    override fun isInQueue(): Boolean = state.isQueueingState

    override fun isQueueReady(): Boolean = state.isQueueingState && !state.isQueuing

    override fun getQueueInfo(): String = "${state.queuePosition}/${state.queueTotal}"

    override fun isAvailable(): Boolean = state.isInQueueOrRunning

    /** The session's game is playable on this (TV) platform. */
    override fun isVipMode(): Boolean = state.hasPlayerLimit()

    override fun getPlayingGameCode(): String? = state.sessionToken

    override fun getImplType(): String? = state.sessionRegion

    /** The session may be joined from a private (true) or public (false) media server here. */
    override fun canSwitch(vipServer: Boolean): Boolean = state.isAllowedFor(vipServer)

    override fun isGamePlaying(): Boolean = state.isRunningState
}
