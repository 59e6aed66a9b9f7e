package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Intent

/**
 * Opens a web page in the app's web shell: MainActivity loads the "URL" extra instead of its home
 * page. The shell shows no title bar, so title and decoration are not used.
 */
object WebPageLauncher {
    fun open(host: Activity, url: String, title: String?, hideDecoration: Boolean) {
        val intent = Intent().setClassName(host, "com.netease.android.cloudgame.MainActivity")
        intent.putExtra("URL", url)
        host.startActivity(intent)
    }
}
