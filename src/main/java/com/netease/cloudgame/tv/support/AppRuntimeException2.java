/*
 * An unchecked exception that passes a message, a cause, or both straight to RuntimeException and
 * adds no state of its own.
 */
package com.netease.cloudgame.tv.support;

public class AppRuntimeException2 extends RuntimeException {

    public AppRuntimeException2(String error) {
        super(error);
    }

    public AppRuntimeException2(Throwable cause) {
        super(cause);
    }

    public AppRuntimeException2(String message, Throwable cause) {
        super(message, cause);
    }
}
