// Stand-in for the super-resolution library com.netease.cg.hevc, which no registry serves: only
// the members the app calls.
package com.netease.cg.hevc;

public class Util {
    public interface Logger {
    }

    private static Logger logImpl;

    public static void setLogImpl(Logger logger) {
        logImpl = logger;
    }

    public static void logD(String message) {
        android.util.Log.d("SR", message);
    }
}
