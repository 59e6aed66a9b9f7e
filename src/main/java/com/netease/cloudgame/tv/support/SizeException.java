/*
 * Unchecked exception that carries a preferred size, which is 0 when built with the no-argument
 * constructor.
 */
package com.netease.cloudgame.tv.support;

public class SizeException extends RuntimeException
{
    private final int size;

    public SizeException() {
        size = 0;
    }

    public SizeException(int preferred) {
        size = preferred;
    }

    public int getPreferredSize() {
        return size;
    }

}
