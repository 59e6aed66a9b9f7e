/*
 * Collects Glide ImageHeaderParsers in the order added, with both methods synchronized on the
 * instance.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ParserRegistry {
    private final List<ImageHeaderParser> parsers = new ArrayList<>();

    public synchronized void addParser(@NonNull ImageHeaderParser imageHeaderParser) {
        this.parsers.add(imageHeaderParser);
    }

    @NonNull
    public synchronized List<ImageHeaderParser> getParsers() {
        // Returns the internal list itself, not a copy, so later addParser calls show up in it.
        return this.parsers;
    }
}
