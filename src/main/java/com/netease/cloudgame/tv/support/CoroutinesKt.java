/*
 * Static entry points that forward each call, with all arguments unchanged, to CoroutineBuilders
 * and return its result.
 */
package com.netease.cloudgame.tv.support;

public final class CoroutinesKt {

	public static final CoroutineJob launch(GamesScope scope, kotlin.coroutines.b context, kotlinx.coroutines.c start,
			Function2<? super GamesScope, ? super CoroutineContinuation<? super Unit>, ? extends Object> block) {
		return CoroutineBuilders.launch(scope, context, start, block);
	}

	/**
	 * Takes the same four arguments as launch plus mask and object, and passes all six through to
	 * CoroutineBuilders.launchWithDefaults.
	 */
	public static CoroutineJob launchWithDefaults(GamesScope scope, kotlin.coroutines.b context, kotlinx.coroutines.c start, Function2 block, int mask, Object object) {
		return CoroutineBuilders.launchWithDefaults(scope, context, start, block, mask, object);
	}

	/**
	 * Returns whatever CoroutineBuilders.withContext returns for the given continuation.
	 */
	public static final <T> Object withContext(kotlin.coroutines.b context,
			Function2<? super GamesScope, ? super CoroutineContinuation<? super T>, ? extends Object> block,
			CoroutineContinuation<? super T> continuation) {
		return CoroutineBuilders.withContext(context, block, continuation);
	}
}
