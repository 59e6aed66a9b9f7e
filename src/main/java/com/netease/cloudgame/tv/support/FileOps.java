/*
 * Thin instance wrappers around java.io.File for checking existence, creating a File and reading
 * its length, so callers can route file checks through an object.
 */
package com.netease.cloudgame.tv.support;

import java.io.File;

class FileOps {

    public boolean exists(File file) {
        return file.exists();
    }

    public File newFile(String value) {
        return new File(value);
    }

    public long length(File file) {
        return file.length();
    }
}
