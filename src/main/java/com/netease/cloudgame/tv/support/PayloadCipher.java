/*
 * Declares mapping and reverse mapping of URL strings, plus an enabled check.
 */
package com.netease.cloudgame.tv.support;

public interface PayloadCipher {
    String mapUrl(String url);
    String unmapUrl(String url);
    boolean isMappingEnabled();
}
