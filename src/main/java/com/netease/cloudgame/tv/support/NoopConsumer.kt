/*
 * A success callback that ignores the response; Monitor uses it for the secondary groups.
 */
package com.netease.cloudgame.tv.support

object NoopConsumer : ApiCallback<String> {
    override fun onSuccess(data: String) {
    }
}
