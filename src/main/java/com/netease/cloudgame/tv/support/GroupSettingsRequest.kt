/*
 * An HttpRequest typed to a String response, adding nothing of its own.
 */
package com.netease.cloudgame.tv.support

class GroupSettingsRequest(url: String) : HttpRequest<String>(url)
