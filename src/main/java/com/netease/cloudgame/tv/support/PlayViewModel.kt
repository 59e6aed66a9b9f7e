/*
 * Holds a play screen's game code and type and loads that game's info from the games API, caching
 * it for later calls. Each setter writes only while its stored value is null or blank, so the
 * first non-blank value is kept. fetchGameInfo answers with the cached or fetched info, or with
 * null on error.
 */
package com.netease.cloudgame.tv.support

import androidx.lifecycle.ViewModel
import org.json.JSONObject

class PlayViewModel : ViewModel() {
    private var gameInfo: GameInfo? = null
    private var gameCode: String? = null
    private var gameType: String? = null

    fun getGameCode(): String? {
        return gameCode
    }

    fun fetchGameInfo(callback: ((GameInfo?) -> Unit)? = null) {
        // If there is no code or the info is already cached, the callback gets the current value
        // at once, without sending a request.
        if (gameCode == null || gameInfo != null) {
            callback?.invoke(gameInfo)
            return
        }
        object : GetRequestBase<GameInfo>(GlobalConfig.format("/api/v2/games/%s", gameCode)) {

        }.setResponseCallback { result ->
            gameInfo = result
            callback?.invoke(result)
        }.setErrorCallback(GameInfoCallback(callback)).submit()
    }

    fun getGameType(): String? {
        return gameType;
    }

    fun setGameCode(gameCode: String?) {
        if (this.gameCode.isNullOrBlank()) {
            this.gameCode = gameCode
        }
    }

    fun setGameType(gameType: String?) {
        if (this.gameType.isNullOrBlank()) {
            this.gameType = gameType
        }
    }

    private class GameInfoCallback(private val callback: ((GameInfo?) -> Unit)?) : ErrorCallback {
        override fun onError(errorCode: Int, message: String?, json: JSONObject?) {
            callback?.invoke(null)
            Logger.error("PlayViewModel", "sync game info fail, code: $errorCode, msg: $message")
        }
    }

    companion object {

    }
}
