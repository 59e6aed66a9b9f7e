/*
 * Implements AgreementOpener as a ServicePlugin that opens agreement pages through
 * WebPageLauncher; release does nothing.
 */
package com.netease.cloudgame.tv.support

import android.content.Context

class AgreementPlugin:
    ServicePlugin(),
    AgreementOpener{
    private val tag2 = "PluginLink"

    override fun release() {
    }

    override fun openAgreement(context: Context?, url: String?, title:String?, webTitleVisible:Boolean){
        // Only a BaseActivity host can open the page: a null or other Context is only logged. A
        // null url falls back to the built-in default address.
        val host = context as? BaseActivity
        if (host != null){
            WebPageLauncher.open(host, url?:"https://webapp.example/license/user_agreement?from=tv", title, webTitleVisible)
        } else {
            Logger.error(tag2, "data error, context need extend BaseActivity")
        }
    }
}
