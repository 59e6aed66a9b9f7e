/*
 * Unchecked exception that carries only a message and needs no throws clause.
 */
package com.netease.cloudgame.tv.support;

public class GifParseException extends RuntimeException {
    public GifParseException(String message) {
        super(message);
    }
}
