package com.netease.cloudgame.tv.support

/**
 * Posted ("user_info_update") with the user info just fetched from the server.
 */
class UserInfoUpdateEvent(val userInfo: UserInfo?)
