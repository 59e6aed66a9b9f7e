/*
 * On click, looks up LineSwitchService and shows its simple line-switch guide for the context
 * given at construction. The clicked view is not used.
 */
package com.netease.android.cloudgame.account.view

import android.content.Context
import android.view.View

import com.netease.cloudgame.tv.support.LineSwitchService
import com.netease.cloudgame.tv.support.ServiceLocator

internal class MobilePayClickListener(private val context: Context) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        ServiceLocator.require(LineSwitchService::class.java)
            .showSimpleLineSwitchGuide(context)
    }
}
