package com.netease.cloudgame.tv.support

/**
 * Creates a job, optionally a child of [errorConsumer], whose children's
 * failures are not propagated to it.
 */
fun createHandler(errorConsumer: CoroutineJob? = null): ExtendedCallback =
    NonHandlingExceptionHandler(errorConsumer)
