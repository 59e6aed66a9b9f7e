/*
 * Serves server-customized settings that are cached in per-group SharedPreferences files and read
 * back as strings, ints or floats. start, or either sync method, sends the group names of one of
 * two fixed maps in a request. On success, each listed key of each group is written from the
 * response, and then that map's callback runs on the main handler. Primary groups finish by
 * posting SettingsSyncedEvent through SyncedEventConsumer, while secondary groups use
 * NoopConsumer. Readers see only what the last successful sync stored, or their defaults before
 * any sync succeeds.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import org.json.JSONObject

object Monitor {

    /** The object itself, under the name its callers read. */
    val settings: Monitor
        get() = this

    fun getFloat(group: String, key: String, defaultValue: Float) =
        getFloatOrNull(group, key) ?: defaultValue

    /**
     * Returns null when the key is missing, empty or not a float. For example, "1.5" gives 1.5f,
     * while "abc" gives null, so getFloat falls back to its default.
     */
    fun getFloatOrNull(group: String, key: String): Float? {
        var value: Float? = null
        val v = getString(group, key)
        if (!TextUtils.isEmpty(v)) {
            try {
                value = v!!.toFloat()
            } catch (e: NumberFormatException) {

            }
        }
        return value
    }

    /**
     * Same rule for ints: "12" gives 12, while "1.5" fails toInt and gives null.
     */
    fun getIntOrNull(group: String, key: String): Int? {
        var value: Int? = null
        val v = getString(group, key)
        if (!TextUtils.isEmpty(v)) {
            try {
                value = v!!.toInt()
            } catch (e: NumberFormatException) {

            }
        }
        return value
    }

    @JvmStatic
    fun getInt(group: String, key: String, defaultValue: Int): Int {
        return getIntOrNull(group, key) ?: defaultValue
    }

    /**
     * Each group has its own preferences file, named "cg_setting_" followed by the group.
     */
    private fun getPreferences(group: String): SharedPreferences {
        return CGApp.application.getSharedPreferences(
            "cg_setting_" + group, Context.MODE_PRIVATE
        )
    }

    fun getString(group: String, key: String): String? {
        return getPreferences(group).getString(key, null)
    }

    fun getString(group: String, key: String, defaultValue: String): String {
        // The elvis turns a null from the platform call into the default.
        return getPreferences(group).getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Refreshes every settings group from the server, as the game page does when it opens.
     */
    fun start() {
        syncPrimaryGroups()
        syncSecondaryGroups()
    }

    fun syncPrimaryGroups() {
        fetchGroups(primaryGroups, SyncedEventConsumer)
    }

    fun syncSecondaryGroups() {
        fetchGroups(secondaryGroups, NoopConsumer)
    }

    /**
     * Only the map's keys go to the server. The response is then read only for the sub-keys listed
     * in the map, so any other keys the server returns are never stored.
     */
    private fun fetchGroups(map: Map<String, List<String>>, callback: ApiCallback<String>?) {
        val groups = ArrayList<String>(map.size)
        map.forEach {
            groups.add(it.key)
        }
        GroupSettingsRequest(UrlBuilder.format("/api/v1/group-customize-settings"))
            .addParam("groups", groups)
            .setSuccessCallback(object : ApiCallback<String> {
                override fun onSuccess(response: String) {
                    try {
                        val rsp = JSONObject(response.toString())
                        map.forEach {
                            val group = it.key
                            val subs = it.value
                            // A group missing from the response yields a null JSONObject, which is
                            // passed to JsonUtils.optString as it is.
                            val singleGroupJson = rsp.optJSONObject(group)
                            val eb = getPreferences(group).edit()
                            subs.forEach { s ->
                                val value = JsonUtils.optString(singleGroupJson, s, null)
                                Logger.i(
                                    "CustomizeSettings",
                                    "syncAllGroups, spKey = $s, spValue = $value"
                                )
                                // Every listed key is rewritten on each successful sync. A null
                                // value passed to putString removes the key, so readers then fall
                                // back to their defaults.
                                eb.putString(s, value)
                            }
                            // apply commits to memory at once and writes to disk in the
                            // background.
                            eb.apply()
                        }

                        // Runs only after every group has been applied. If parsing throws, the
                        // error is logged and the callback is never called.
                        CGApp.mainHandler.post { callback?.onSuccess(response) }
                    } catch (e: Exception) {
                        Logger.e("CustomizeSettings", "syncAllGroups parse error, $e")
                    }
                }
            })
            .setErrorCallback(GroupSettingsErrorHandler)
            .request()
    }


    /**
     * Declared before the init block so both maps exist when it fills them, because Kotlin runs
     * property initializers and init blocks in textual order.
     */
    private val primaryGroups: HashMap<String, List<String>> = HashMap()
    private val secondaryGroups: HashMap<String, List<String>> = HashMap()

    init {
        primaryGroups["official_qq_num"] = listOf("tv")
        primaryGroups["limit_tv_visitor"] = listOf("limit_tv_visitor")
        primaryGroups["global_setting_tv"] =
            listOf(
                *arrayOf(
                    "native_play_v1",
                    "fragment_state_model"
                )
            )
        primaryGroups["new_user"] = listOf("experience_vip_tv")
        primaryGroups["game_free_time"] = listOf("personal_center_tv")
        primaryGroups["operate_instruction"] = listOf("pc_tv")
        primaryGroups["cloudgame_tv"] =
            listOf(
                *arrayOf(
                    "pc_game_login_guide",
                    "login_no_show_homepage"
                )
            )
        primaryGroups["pc_startgame"] = listOf("pc_startgame")
        primaryGroups["mobile_startgame"] = listOf(
            *arrayOf(
                "mobile_startgame_free",
                "mobile_startgame_vip_new",
                "vip_nolimit_tips",
                "new_nolimit_tips",
                "free_information_daily_time",
                "free_information_end_time"
            )
        )
        primaryGroups["cloud_pc_high"] = listOf("drive_tips")
        primaryGroups["cloud_pc"] = listOf("fast_mode_dialog_tip")

        secondaryGroups["input_device_tv"] = listOf(
            *arrayOf(
                "ignore",
                "not_gamepad"
            )
        )
        secondaryGroups["exitgame_room_recommend"] = listOf("time")
        secondaryGroups["exit_game"] = listOf("short_play_time")
        secondaryGroups["PCgame_free_time"] = listOf("exitcloudpc_nodrive_tv")
    }

    /** The object itself, under the name the play dialogs read. */
    val instance: Monitor
        get() = this

    /**
     * Same as getString with a default value.
     */
    fun getConfig(group: String, key: String, defaultValue: String): String = getString(group, key, defaultValue)

    /** The settings under the name the play views read them by (Monitor.config.getString). */
    val config: Monitor
        get() = this
}
