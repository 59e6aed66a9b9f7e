/*
 * Process-wide cache of FilePicker instances keyed by project name, held in a static
 * ConcurrentHashMap. Lookup and creation work as a get-or-put.
 */
package com.netease.cloudgame.tv.support;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kotlin.jvm.internal.Intrinsics;

public final class FilePickerRegistry {
    public static final FilePickerRegistry INSTANCE;
    private static final ConcurrentHashMap<String, FilePicker> filePickers;

    private FilePickerRegistry() {
    }

    static {
        INSTANCE = new FilePickerRegistry();
        filePickers = new ConcurrentHashMap<>();
    }

    public final FilePicker getFilePicker(String project, boolean isBlueFp) {
        Intrinsics.checkNotNullParameter(project, "project");
        ConcurrentMap<String, FilePicker> concurrentMap = filePickers;
        FilePicker filePicker = concurrentMap.get(project);
        if (filePicker == null) {
            filePicker = new FilePicker(project, isBlueFp);
            // When two threads race, putIfAbsent keeps the first picker stored, and the loser
            // adopts it. isBlueFp only matters when a picker is created, so later calls with a
            // different flag get the existing picker.
            FilePicker previousValue = concurrentMap.putIfAbsent(project, filePicker);
            if (previousValue != null) {
                filePicker = previousValue;
            }
        }
        Intrinsics.checkNotNullExpressionValue(filePicker, "filePickers.getOrPut(pro…ject, isBlueFp)\n        }");
        return filePicker;
    }
}
