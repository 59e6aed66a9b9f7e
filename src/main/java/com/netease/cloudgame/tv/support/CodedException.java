/*
 * Exception that carries an int closeCode next to the usual message and cause; each constructor
 * sets it once, and getCloseCode returns the code the exception was thrown with.
 */
package com.netease.cloudgame.tv.support;

public class CodedException extends Exception {
    private final int closeCode;

    public CodedException(int closeCode) {
        super();
        this.closeCode = closeCode;
    }

    public CodedException(int closeCode, String str) {
        super(str);
        this.closeCode = closeCode;
    }

    public CodedException(int closeCode, Throwable th) {
        super(th);
        this.closeCode = closeCode;
    }

    public CodedException(int closeCode, String str, Throwable th) {
        super(str, th);
        this.closeCode = closeCode;
    }

    public int getCloseCode() {
        return closeCode;
    }
}
