// Stand-in for the xlog logging facade (com.tencent.ncgmars.xlog.Log, native library not available here): only the
// members support/Logger and LogUploader call. Entries go to the installed LogImp (Xlog), filtered by the level set.
package com.tencent.ncgmars.xlog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public interface LogImp {
        void write(int level, String tag, String msg);

        void appenderFlush();

        void appenderClose();
    }

    private static LogImp logImp;
    private static int level = LEVEL_VERBOSE;
    private static boolean consoleOpen;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /**
     * jni is ignored, where xlog also passes the new level to its native appender when jni is
     * true.
     */
    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void appenderFlush() {
        if (logImp != null) logImp.appenderFlush();
    }

    /**
     * isSync is not passed on, so the flush is the same either way, where xlog waits for the flush
     * only when isSync is true.
     */
    public static void appenderFlushSync(boolean isSync) {
        appenderFlush();
    }

    public static void appenderClose() {
        if (logImp != null) logImp.appenderClose();
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        String msg = format == null ? "" : (obj == null || obj.length == 0 ? format : String.format(format, obj));
        write(LEVEL_ERROR, tag, msg + "  " + getStackTraceString(tr));
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) return "";
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void write(int lv, String tag, String msg) {
        if (lv < level) return;
        if (consoleOpen) android.util.Log.println(android.util.Log.VERBOSE + lv, tag, String.valueOf(msg));
        if (logImp != null) logImp.write(lv, tag, msg);
    }
}
