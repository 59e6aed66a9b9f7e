/*
 * Unchecked exception type offering the four standard RuntimeException constructor forms.
 */
package com.netease.cloudgame.tv.support

class AppRuntimeException3 : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
