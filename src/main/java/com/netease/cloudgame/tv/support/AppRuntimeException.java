/*
 * An unchecked exception that carries no message and no cause.
 */
package com.netease.cloudgame.tv.support;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException() {
        super();
    }
}
