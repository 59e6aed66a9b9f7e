/*
 * Three typealiases let callers fetch one PlayViewModel class under any of three names.
 * observeGameInfo and withGameInfo both forward to fetchGameInfo and differ only in name, and
 * gameType just exposes getGameType as a property.
 */
package com.netease.cloudgame.tv.support

/*
 * The play screen's view model (PlayActivity's PlayViewModel: the game code and type, the game's
 * info) under the names the menu, its quality panel and the payment reminders fetch it by from the
 * activity's store.
 */
typealias PlayMenuViewModel = PlayViewModel
typealias PlayMenuQualityViewModel = PlayViewModel
typealias PaymentViewModel = PlayViewModel

val PlayViewModel.gameType: String?
    get() = getGameType()

/** The game's info (fetched once, then cached), or null when it can't be had. */
fun PlayViewModel.observeGameInfo(callback: (GameInfo?) -> Unit) = fetchGameInfo(callback)

fun PlayViewModel.withGameInfo(callback: (GameInfo?) -> Unit) = fetchGameInfo(callback)
