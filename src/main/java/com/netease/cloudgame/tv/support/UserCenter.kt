package com.netease.cloudgame.tv.support

/**
 * The user centre that the account plugin delegates to (token, user id, login, user info) is
 * ApiVersionHelper, which logs as "UserCenter".
 */
typealias UserCenter = ApiVersionHelper
