package com.netease.android.cloudgame.commonui.dialog

/**
 * The dialogs DialogManager builds, under the name CloudPcTipsHandler imports.
 */
typealias CommonDialog = com.netease.cloudgame.tv.support.BaseDialog
