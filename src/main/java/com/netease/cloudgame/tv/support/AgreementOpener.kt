/*
 * Declares opening an agreement page from a context, URL, title and title-visibility flag.
 */
package com.netease.cloudgame.tv.support

import android.content.Context

interface AgreementOpener : BaseMarker {
    fun openAgreement(context: Context?, url: String?, title:String?, webTitleVisible:Boolean)
}
