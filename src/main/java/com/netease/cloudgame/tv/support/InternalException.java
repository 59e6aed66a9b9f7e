/*
 * Checked exception carrying only a message, marked internal through ApiStatus.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class InternalException extends Exception {

    public InternalException(String message) {
        super(message);
    }

}
