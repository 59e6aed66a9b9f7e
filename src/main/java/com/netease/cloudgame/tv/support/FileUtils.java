/*
 * Static helpers that delete a file or a whole directory tree and read a text file into one
 * String.
 */
package com.netease.cloudgame.tv.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class FileUtils {
    /**
     * A null or missing file counts as already deleted. Children are deleted depth-first before
     * their directory, and the first failure returns false and stops, leaving the rest in place. A
     * null listFiles result returns true without deleting the directory.
     */
    public static boolean delete(File file){
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                return true;
            }
            for (File item : files) {
                if (!delete(item)) {
                    return false;
                }
            }
            return file.delete();
        }
    }

    /**
     * Returns null unless the file exists, is a regular file and is readable. Lines are joined
     * with "\n" and get no trailing newline, so "a\r\nb\n" reads as "a\nb" and an empty file reads
     * as "". FileReader decodes with the platform default charset.
     */
    public static String readText(File file) throws IOException {
        if (file != null && file.exists() && file.isFile() && file.canRead()) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                String line = bufferedReader.readLine();
                if (line != null) {
                    stringBuilder.append(line);
                }
                while (true) {
                    String line2 = bufferedReader.readLine();
                    if (line2 != null) {
                        stringBuilder.append("\n");
                        stringBuilder.append(line2);
                    } else {
                        break;
                    }
                }
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } else {
            return null;
        }
    }}
