/*
 * Holds per-game play settings (network overlay, key-mapping display, quality) backed by the
 * "play_setting" SharedPreferences and synced with the server. The LiveData flags start from local
 * prefs. syncSettings fetches server values once per instance and records the game code.
 * saveSettings writes prefs and then posts both flags for that game code. If saveSettings is
 * called before syncSettings has stored a code, the save stays local.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import com.netease.cloudgame.tv.support.UrlBuilder as ApiPath

class PlaySettings {

    val isShowNetwork = MutableLiveData(getPrefs().getBoolean("show_network", true))
    val isShowKeyMapping = MutableLiveData(getPrefs().getBoolean("show_key_tv", true))

    /**
     * Null when never saved, and saveSettings writes it only when it is non-null, so setting it to
     * null never clears a stored value.
     */
    var quality: String? = getPrefs().getString("quality", null)
    private var syncStarted: Boolean = false
    private var gameCode: String? = null

    private fun saveToServer(params: Map<String, Any>) {
        // The local copy lets the mutable property be smart-cast after the blank check.
        val gameCode = gameCode
        if (gameCode.isNullOrBlank()) return
        val url = ApiPath.format("/api/v2/users/@me/games/%s/common_setting", gameCode)
        object : HttpRequest<SettingsConfig>(url) {
            init {
                params.let { this.params.putAll(it) }
            }
        }.onSuccess(SaveSuccessListener).onError(SaveFailListener).submit()
    }

    fun saveSettings() {
        getPrefs().edit()
            .apply {
                // Null LiveData values fall back to true, the same default used when reading
                // prefs.
                putBoolean("show_network", isShowNetwork.value ?: true)
                putBoolean("show_key_tv", isShowKeyMapping.value ?: true)
                quality?.let { putString("quality", it) }
                apply()
            }

        saveToServer(
            mapOf(
                "show_network" to (isShowNetwork.value ?: true),
                "show_key_tv" to (isShowKeyMapping.value ?: true),
            )
        )
    }

    fun syncSettings(gameCode: String, ratio: String) {
        // The guard makes syncing one-shot: a later call, even for another game code, is ignored,
        // and syncStarted stays true if the request fails.
        if (syncStarted || gameCode.isBlank()) return
        syncStarted = true
        this.gameCode = gameCode
        val url = ApiPath.format("/api/v2/users/@me/games/%s/common_settingV2", gameCode)
        SettingsSyncRequest(gameCode, url).addParam("ratio", ratio)
                .onSuccess { res ->
                    isShowNetwork.value = res.showNetwork
                    isShowKeyMapping.value = res.showKeyTv
                }
                .onError(SyncFailListener)
                .submit()
    }

    class SettingsSyncRequest(gameCode: String, url: String) : GetRequest<SettingsConfig>(url)

    private fun getPrefs(): SharedPreferences =
        CGApp.getApplicationContext().getSharedPreferences("play_setting", Context.MODE_PRIVATE)

    companion object {

        object SyncFailListener : ErrorCallback {
            override fun onError(code: Int, msg: String, ext: JSONObject?) {
                Logger.info(
                    "CommonSetting",
                    "sync user setting fail, code = $code, msg = $msg, use default config"
                )
            }
        }

        object SaveSuccessListener : ApiCallback<SettingsConfig> {
            override fun onSuccess(result: SettingsConfig) {
                Logger.info("CommonSetting", "save user settings success")
            }
        }

        object SaveFailListener : ErrorCallback {
            override fun onError(code: Int, msg: String, ext: JSONObject?) {
                Logger.info(
                    "CommonSetting",
                    "save user settings fail, code = $code, msg = $msg"
                )
            }
        }
    }
}
