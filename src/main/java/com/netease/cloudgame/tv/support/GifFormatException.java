/*
 * Unchecked exception that carries only a message and needs no throws clause.
 */
package com.netease.cloudgame.tv.support;

public class GifFormatException extends RuntimeException {
    public GifFormatException(String message) {
        super(message);
    }
}
