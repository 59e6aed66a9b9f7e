/*
 * Enumerates JSON token kinds: array and object bounds, names, scalar values, null and end of
 * document.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public enum JsonTokenType {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT,
}
