/*
 * Opens a game screen through ARouter, choosing native play or an H5 page by a remote setting.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter as Router

object GameStarter {

  fun startGame(context: Context?, gameCode: String?, gameType: String?) {
    // Nothing starts for a null context or blank game code.
    if (context == null || gameCode.isNullOrBlank()) {
      return
    }

    // Only 1 selects native play; the default 0 and other values open the H5 page.
    val isNativePlayV1 = Monitor.getInt("global_setting_tv", "native_play_v1", 0) == 1
    if (isNativePlayV1) {
      Router.getInstance().build("/play/PlayActivity")
          .withString("game_code", gameCode)
          .withString("game_type", gameType ?: "mobile")
          .navigation(context)
      Logger.info("StartActivityUtil", "start game in native impl")
    } else {
      Router.getInstance().build("/app/LandGameActivity")
          .withString(
              "URL",
              String.format("${UrlBuilder.instance.h5Url}/indexapp.html?code=%s", gameCode)
          )
          .navigation(context)
      Logger.info("StartActivityUtil", "start game in H5 impl")
    }
  }
}
