/*
 * Contract for objects that feed their content into a MessageDigest; CHARSET fixes UTF-8 for
 * encoding strings, and equals and hashCode are redeclared alongside.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Digestible
{
    final Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(@NonNull MessageDigest engine);

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
