/*
 * IOException that carries an HTTP status code. Every constructor chains to the four-argument one,
 * which appends ", status code: N" to the message.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.io.IOException;

//请求中需要的异常
public final class HttpException extends IOException
{
    private final int statusCode;

    public int getStatusCode()
    {
        return statusCode;
    }


    public HttpException(int statusCode)
    {
        this("Http request failed", statusCode);
    }


    @Deprecated
    public HttpException(String errorDescription)
    {
        // No code is known here, so -1 is stored; a 404 built by the int constructor reads "Http
        // request failed, status code: 404".
        this(errorDescription, -1);
    }


    public HttpException(String errorDescription, int statusCode)
    {
        this(errorDescription, statusCode, null);
    }

    public HttpException(String errorDescription, int statusCode, @Nullable Throwable e)
    {
        super(errorDescription + ", status code: " + statusCode, e);
        this.statusCode = statusCode;

    }
}
