/*
 * Chooses by the host's type. A FragmentHost gets the page as a fragment and keeps title and
 * hideDecoration. Any other activity starts MainActivity with only the URL, so title and
 * hideDecoration are dropped there.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Intent

/**
 * Opens a web page: in a FragmentHost (the TV screens) as an AgreementFragment over the current
 * screen, with its title bar unless hideDecoration; elsewhere in the app's web shell, where
 * MainActivity loads the "URL" extra instead of its home page (no title bar there).
 */
object WebPageLauncher {
    fun open(host: Activity, url: String, title: String?, hideDecoration: Boolean) {
        if (host is FragmentHost) {
            AgreementFragment.show(host, url, title, hideDecoration)
            // The return keeps a FragmentHost from also starting the activity.
            return
        }
        val intent = Intent().setClassName(host, "com.netease.android.cloudgame.MainActivity")
        intent.putExtra("URL", url)
        host.startActivity(intent)
    }
}
