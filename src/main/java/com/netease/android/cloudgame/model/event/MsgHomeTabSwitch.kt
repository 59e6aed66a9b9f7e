/*
 * Event message that carries the home tab to switch to.
 */
package com.netease.android.cloudgame.model.event

import com.netease.android.cloudgame.tv.fragment.HomeFragment

class MsgHomeTabSwitch(val tabType: HomeFragment.Tab)
