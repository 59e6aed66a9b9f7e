/*
 * Resolves the storage root afresh on every call from the application context that CGApp holds,
 * and getFile builds on it. A root that moves between calls, for example when external storage
 * goes away, therefore moves the named directories with it.
 */
package com.netease.android.cloudgame.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.CGApp;

import java.io.File;

/**
 * The app's own storage: a root in its external files directory (the internal one when there is
 * none) and the directories named under it.
 */
public final class StorageUtils {
    public static final StorageUtils instance = new StorageUtils();

    public String getRootPath() {
        Context context = CGApp.INSTANCE.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * The directory of that name under the root; with create it is made when missing, and null is
     * returned when it cannot be.
     */
    @Nullable
    public File getFile(String name, boolean create) {
        File file = new File(getRootPath(), name);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. A plain file with that name also fails both checks, so the result is null.
        if (create && !file.isDirectory() && !file.mkdirs()) {
            return null;
        }
        return file;
    }
}
