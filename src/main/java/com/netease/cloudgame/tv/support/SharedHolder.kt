package com.netease.cloudgame.tv.support

object SharedHolder {
    @JvmStatic
    var shared: SharedProvider? = null
        /**
         * Code outside this object can only read the value and never assign it.
         */
        private set
}
