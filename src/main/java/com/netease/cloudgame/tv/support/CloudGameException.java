/*
 * A CodedException whose four constructors each pass the fixed code 1002, along with any message
 * or cause they are given.
 */
package com.netease.cloudgame.tv.support;

public class CloudGameException extends CodedException {
    public CloudGameException() {
        super(1002);
    }

    public CloudGameException(String msg, Throwable cause) {
        super(1002, msg, cause);
    }

    public CloudGameException(String msg) {
        super(1002, msg);
    }

    public CloudGameException(Throwable cause) {
        super(1002, cause);
    }
}
