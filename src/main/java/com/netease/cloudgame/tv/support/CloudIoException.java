package com.netease.cloudgame.tv.support;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class CloudIoException extends IOException {
    /**
     * Constructs exception with {@code message}.
     */
    public CloudIoException(String message) {
        super(message);
    }

    /**
     * Constructs exception with {@code message} and initialize {@code cause}.
     */
    public CloudIoException(String message, Throwable cause) {
        super(message);
        // Passing the cause separately keeps the message as given instead of the cause's text, and
        // still records the cause.
        initCause(cause);
    }

    /**
     * Constructs exception and initialize {@code cause}.
     */
    public CloudIoException(Throwable cause) {
        // The message stays null here; the cause is attached through initCause rather than the
        // super constructor.
        super();
        initCause(cause);
    }
}
