package com.netease.cloudgame.tv.support

/**
 * Posted on the global bus when a page stacked over an activity (named by its class) loses its view.
 */
class FragmentDestroyEvent(val activityName: String)
