package com.netease.cloudgame.tv.support

/** The plain response model under the name the real-name request uses. */
typealias BaseModel = BaseDataModel
