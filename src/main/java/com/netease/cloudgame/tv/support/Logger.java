/*
 * Writes log entries to xlog from one background HandlerThread named xlog_writer. The log calls
 * build their text on the caller's thread and then post the write, so entries keep call order and
 * pendingLogs is touched only on that thread. Until the task posted by open (or init) has run
 * openXlog, entries wait in pendingLogs with their level and base tag. openXlog closes any earlier
 * appender, opens a new one, sets ready and replays the queue in order. release closes the
 * appender and clears ready, so later entries queue again until the next open.
 */
package com.netease.cloudgame.tv.support;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.ncgmars.xlog.Log;
import com.tencent.ncgmars.xlog.Xlog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Logger {
    /**
     * Base tag; a subTag is joined after a dot, so subTag "Net" is written under "NCG.Net".
     */
    public static String tag = "NCG";
    /**
     * Read when open runs: true turns on console output and lowers the level from info to verbose.
     * Changing it later has no effect until the appender is opened again.
     */
    public static boolean debugMode = false;

    static {
        // Runs on first use of the class, so the native library is loaded and Xlog installed
        // before any task on the writer thread calls Log.
        System.loadLibrary("ncgmarsxlog");
        Log.setLogImp(new Xlog());
    }

    public static void flush() {
        // Posted like the writes, so it flushes only after every entry posted before it has been
        // handed to the appender.
        postToWriter(Log::appenderFlush);
    }

    /**
     * Set and read on the writer thread. While it is false, entries are added to pendingLogs
     * instead of being written.
     */
    private static volatile Boolean ready = false;
    /**
     * Not synchronized, because it is filled and drained only inside tasks running on the writer
     * thread.
     */
    private static final List<Triple<Integer, String, String>> pendingLogs = new ArrayList<>();

    /**
     * Replays queued entries in arrival order and removes each one as it goes. An entry whose
     * level is none of the five is removed without being written.
     */
    @WorkerThread
    private static void drainPending() {
        Iterator<Triple<Integer, String, String>> iterator = pendingLogs.iterator();
        while (iterator.hasNext()) {
            Triple<Integer, String, String> next = iterator.next();
            switch (next.getFirst()) {
                case Log.LEVEL_VERBOSE:
                    Log.v(next.getSecond(), next.getThird());
                    break;
                case Log.LEVEL_DEBUG:
                    Log.d(next.getSecond(), next.getThird());
                    break;
                case Log.LEVEL_INFO:
                    Log.i(next.getSecond(), next.getThird());
                    break;
                case Log.LEVEL_WARNING:
                    Log.w(next.getSecond(), next.getThird());
                    break;
                case Log.LEVEL_ERROR:
                    Log.e(next.getSecond(), next.getThird());
                    break;
                default:
                    break;
            }
            iterator.remove();
        }
    }

    /**
     * Joins the parameters, each followed by " >> ". For example ("a", a map {k=v, x=y}, a list
     * [1, 2]) gives "a >> 2:k=v&x=y >> 2:1|2 >> ". Maps and collections are written as size,
     * colon, then their entries in iteration order.
     */
    public static String buildMessage(Object... params) {
        StringBuilder msgBuilder = new StringBuilder();
        for (Object object : params) {
            if (object instanceof String) {
                msgBuilder.append(object);
            } else if (object instanceof Map<?, ?>) {
                Map<?, ?> map = (Map<?, ?>) object;
                msgBuilder.append(map.size());
                msgBuilder.append(":");
                for (Object key : map.keySet()) {
                    msgBuilder.append(key);
                    msgBuilder.append("=");
                    msgBuilder.append(map.get(key));
                    msgBuilder.append("&");
                }
                // The trailing separator is deleted only when an entry was appended, so an empty
                // map gives "0:".
                if (!map.isEmpty()) msgBuilder.deleteCharAt(msgBuilder.length() - 1);
            } else if (object instanceof List<?>) {
                List<?> list = (List<?>) object;
                msgBuilder.append(list.size());
                msgBuilder.append(":");
                for (Object v : list) {
                    msgBuilder.append(v);
                    msgBuilder.append("|");
                }
                if (!list.isEmpty()) msgBuilder.deleteCharAt(msgBuilder.length() - 1);
            } else if (object instanceof Set<?>) {
                Set<?> set = (Set<?>) object;
                msgBuilder.append(set.size());
                msgBuilder.append(":");
                for (Object v : set) {
                    msgBuilder.append(v);
                    msgBuilder.append("|");
                }
                if (!set.isEmpty()) msgBuilder.deleteCharAt(msgBuilder.length() - 1);
            } else if (object instanceof Throwable) {
                // A throwable contributes its full stack trace text, not just its message.
                msgBuilder.append(Log.getStackTraceString((Throwable) object));
            } else {
                // Any other value goes through StringBuilder.append, so null becomes "null".
                msgBuilder.append(object);
            }
            // Appended after every parameter, the last one included, so each message ends with "
            // >> ".
            msgBuilder.append(" >> ");
        }
        return msgBuilder.toString();
    }

    private static int getLogLevel() {
        // Used both by open, for Log.setLevel, and by openXlog, for Xlog.open, so both see
        // debugMode as it stands at those moments.
        return debugMode ? Log.LEVEL_VERBOSE : Log.LEVEL_INFO;
    }

    /**
     * With two strings this overload wins over info(String, Object...), so msg is written as given
     * rather than through buildMessage.
     */
    public static void info(String subTag, String msg) {
        postToWriter(() -> {
            infoWithTag(msg, subTag);
        });
    }

    /**
     * The message is built here on the caller's thread, so changes made to the passed objects
     * after this call do not show in the entry.
     */
    public static void infoAll(Object... params) {
        String msg = buildMessage(params);
        postToWriter(() -> infoUntagged(msg));
    }

    public static void infoFormat(String subTag, String formatMsg, Object... params) {
        // A format that does not match its arguments throws here on the caller's thread, before
        // anything is posted.
        String msg = String.format(formatMsg, params);
        postToWriter(() -> infoFormatWithTag(msg, subTag));
    }

    @Nullable
    private static String openedKey = null;

    public static void open(@NonNull String baseDir, @NonNull String prefix, @NonNull String suffix) {
        // Plain concatenation with no separator, so ("logs/", "app", "") and ("logs/a", "pp", "")
        // give the same key and the second open is skipped.
        String key = baseDir + prefix + suffix;
        if (key.equals(openedKey)) {
            infoAll("XLog already open, skipping this request", android.os.Process.myPid());
            return;
        }
        // These two run at once on the caller's thread. Only the appender opening itself is
        // posted.
        Log.setConsoleLogOpen(debugMode);
        Log.setLevel(getLogLevel(), false);
        // Set before posting, so an identical open issued before the writer has run openXlog is
        // already skipped.
        openedKey = key;
        try {
            postToWriter(() -> {
                openXlog(baseDir, prefix, suffix);
            });
        } catch (Throwable throwable) {
            openedKey = null;
            errorThrowable(throwable);
        }
    }

    private static void debugUntagged(String msg) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_DEBUG, tag, msg));
            return;
        }
        Log.d(tag, msg);
    }

    private static void debugWithTag(String msg, String subTag) {
        if (!ready) {
            // While queued, the entry keeps only the base tag, so its subTag is lost for anything
            // logged before the appender is open.
            pendingLogs.add(new Triple<>(Log.LEVEL_DEBUG, tag, msg));
            return;
        }
        Log.d(tag + "." + subTag, msg);
    }

    private static void debugFormatWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_DEBUG, tag, msg));
            return;
        }
        Log.d(tag + "." + subTag, msg);
    }

    private static void errorWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, msg));
            return;
        }
        Log.e(tag + "." + subTag, msg);
    }

    private static void errorStackWithTag(Throwable throwable, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, Log.getStackTraceString(throwable)));
            return;
        }
        Log.printErrStackTrace(tag, throwable, "", subTag);
    }

    private static void errorUntagged(String msg) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, msg));
            return;
        }
        Log.e(tag, msg);
    }

    private static void errorStack(Throwable throwable) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, Log.getStackTraceString(throwable)));
            return;
        }
        Log.printErrStackTrace(tag, throwable, "", "");
    }

    private static void errorFormatWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, msg));
            return;
        }
        Log.e(tag + "." + subTag, msg);
    }

    private static void errorThrowableWithTag(String msg, String subTag, Throwable throwable) {
        if (!ready) {
            // While queued, only msg is kept; the throwable's trace is written only when the
            // appender is already open.
            pendingLogs.add(new Triple<>(Log.LEVEL_ERROR, tag, msg));
            return;
        }
        Log.printErrStackTrace(tag + "." + subTag, throwable, msg);
    }

    private static void infoUntagged(String msg) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_INFO, tag, msg));
            return;
        }
        Log.i(tag, msg);
    }

    private static void infoWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_INFO, tag, msg));
            return;
        }
        Log.i(tag + "." + subTag, msg);
    }

    private static void infoFormatWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_INFO, tag, msg));
            return;
        }
        Log.i(tag + "." + subTag, msg);
    }

    /**
     * Runs on the writer thread, so no other entry can be written between closing the old
     * appender, opening the new one and replaying the queue.
     */
    private static void openXlog(String baseDir, String prefix, String suffix) {
        // These calls are posted, so they run after this task finishes, when ready is already
        // true, and land after the replayed queue.
        infoAll("XLog", "start open", android.os.Process.myPid());
        // Closes any appender from an earlier open, so entries go only to the files of the newly
        // opened one.
        Log.appenderFlush();
        Log.appenderClose();
        // The level comes from getLogLevel, so debugMode at this moment decides the level the new
        // appender gets.
        Xlog.open(false, getLogLevel(), 0, baseDir, prefix, suffix, "889dfede7f09dde65017d1af1ae72e0738b81c319666cf38840ef689382bea50177a77da87b9a464eb8e0f3aa259e16b5283e6ebfd826fba65f09b76f5d9f484");
        infoAll("XLog", "Open", prefix, suffix, android.os.Process.myPid());
        infoAll(
                "MANUFACTURER", Build.MANUFACTURER,
                "DEVICE", Build.DEVICE,
                "MODEL", Build.MODEL,
                "SDK_INT", Build.VERSION.SDK_INT
        );
        // Set before replaying: drainPending writes through Log directly, and later tasks then
        // skip the queue.
        ready = true;
        drainPending();
    }

    private static void verboseUntagged(String msg) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_VERBOSE, tag, msg));
            return;
        }
        Log.v(tag, msg);
    }

    private static void verboseWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_VERBOSE, tag, msg));
            return;
        }
        Log.v(tag + "." + subTag, msg);
    }

    private static void warnWithTag(String msg, String subTag) {
        if (!ready) {
            pendingLogs.add(new Triple<>(Log.LEVEL_WARNING, tag, msg));
            return;
        }
        Log.w(tag + "." + subTag, msg);
    }


    /**
     * Created by the first postToWriter call and kept for the life of the process; release does
     * not stop this thread.
     */
    private static Handler writerHandler;
    private static HandlerThread writerThread;

    private static void postToWriter(Runnable runnable) {
        // Fast path once the handler exists, without taking the lock.
        if (writerHandler != null) {
            writerHandler.post(runnable);
            return;
        }
        // The second null check under the lock keeps two racing first calls from starting two
        // writer threads.
        synchronized (Logger.class) {
            if (writerHandler == null) {
                writerThread = new HandlerThread("xlog_writer");
                writerThread.start();
                writerHandler = new Handler(writerThread.getLooper());
            }
            writerHandler.post(runnable);
        }
    }

    public static void verbose(String subTag, String msg) {
        postToWriter(() -> {
            verboseWithTag(msg, subTag);
        });
    }

    public static void verboseAll(Object... params) {
        String msg = buildMessage(params);
        postToWriter(() -> verboseUntagged(msg));
    }

    public static void warn(String subTag, String msg) {
        postToWriter(() -> warnWithTag(msg, subTag));
    }

    /**
     * Blocking file lookup for the given time range, done by XLogFileSelector; call it off the
     * main thread.
     */
    @WorkerThread
    public static ArrayList<String> getLogFiles(String prefixPath, long fromTime, long toTime) {
        return XLogFileSelector.getLogFiles(prefixPath, fromTime, toTime);
    }

    public static void debug(String subTag, String msg) {
        postToWriter(() -> debugWithTag(msg, subTag));
    }

    public static void debugAll(Object... params) {
        String msg = buildMessage(params);
        postToWriter(() -> debugUntagged(msg));
    }

    public static void debugFormat(String subTag, String formatMsg, Object... params) {
        String msg = String.format(formatMsg, params);
        postToWriter(() -> debugFormatWithTag(msg, subTag));
    }

    public static void error(String subTag, String msg) {
        postToWriter(() -> errorWithTag(msg, subTag));
    }

    public static void errorWithStack(String msg, Throwable throwable) {
        postToWriter(() -> errorStackWithTag(throwable, msg));
    }

    public static void errorThrowable(Throwable throwable) {
        postToWriter(() -> errorStack(throwable));
    }

    public static void errorAll(Object... params) {
        String msg = buildMessage(params);
        postToWriter(() -> errorUntagged(msg));
    }

    public static void errorFormat(String subTag, String formatMessage, Object... params) {
        String msg = String.format(formatMessage, params);
        postToWriter(() -> errorFormatWithTag(msg, subTag));
    }

    public static void errorFormatWithStack(String subTag, Throwable throwable, String formatMessage, Object... params) {
        String msg = String.format(formatMessage, params);
        postToWriter(() -> errorThrowableWithTag(msg, subTag, throwable));
    }

    /**
     * The shared path of the short forms below: posted like the calls above, queued until the
     * appender is open, then written at the level given (0 verbose through 4 error) under
     * tag.subTag, or under tag alone when subTag is null.
     */
    private static void write(int level, @Nullable String subTag, String msg) {
        postToWriter(() -> {
            if (!ready) {
                pendingLogs.add(new Triple<>(level, tag, msg));
                return;
            }
            String fullTag = subTag == null ? tag : tag + "." + subTag;
            switch (level) {
                case Log.LEVEL_VERBOSE:
                    Log.v(fullTag, msg);
                    break;
                case Log.LEVEL_DEBUG:
                    Log.d(fullTag, msg);
                    break;
                case Log.LEVEL_INFO:
                    Log.i(fullTag, msg);
                    break;
                case Log.LEVEL_WARNING:
                    Log.w(fullTag, msg);
                    break;
                // Any level above warning, including an unknown one, is written as an error.
                default:
                    Log.e(fullTag, msg);
                    break;
            }
        });
    }

    /**
     * One string selects this overload. Two strings select info(String, String), which posts
     * through infoWithTag instead of write.
     */
    public static void info(String msg) {
        write(Log.LEVEL_INFO, null, msg);
    }

    /**
     * Used for a subTag followed by non-string arguments; info("Net", 3) writes "3 >> " under
     * NCG.Net.
     */
    public static void info(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void debug(String msg) {
        write(Log.LEVEL_DEBUG, null, msg);
    }

    public static void debug(String subTag, Object... params) {
        write(Log.LEVEL_DEBUG, subTag, buildMessage(params));
    }

    public static void verbose(String msg) {
        write(Log.LEVEL_VERBOSE, null, msg);
    }

    public static void verbose(String subTag, Object... params) {
        write(Log.LEVEL_VERBOSE, subTag, buildMessage(params));
    }

    public static void warn(String msg) {
        write(Log.LEVEL_WARNING, null, msg);
    }

    public static void warn(Throwable throwable) {
        write(Log.LEVEL_WARNING, null, Log.getStackTraceString(throwable));
    }

    public static void warn(String subTag, Object... params) {
        write(Log.LEVEL_WARNING, subTag, buildMessage(params));
    }

    public static void error(String msg) {
        write(Log.LEVEL_ERROR, null, msg);
    }

    public static void error(Throwable throwable) {
        write(Log.LEVEL_ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void error(String subTag, Throwable throwable) {
        write(Log.LEVEL_ERROR, subTag, Log.getStackTraceString(throwable));
    }

    /**
     * error("Net", "text") picks error(String, String) instead, so only other argument lists are
     * joined by buildMessage here.
     */
    public static void error(String subTag, Object... params) {
        write(Log.LEVEL_ERROR, subTag, buildMessage(params));
    }

    /**
     * Argument order matters: error(String, Throwable) treats the string as a subTag, while this
     * overload puts it before the trace as message text.
     */
    public static void error(Throwable throwable, String msg) {
        write(Log.LEVEL_ERROR, null, msg + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * There is no separate fatal level; this writes at error level like error(String, String).
     */
    public static void fatal(String subTag, String msg) {
        write(Log.LEVEL_ERROR, subTag, msg);
    }

    public static void infoWithTrace(String subTag, String msg, String trace) {
        // msg and trace are joined by a newline into one entry.
        write(Log.LEVEL_INFO, subTag, msg + "\n" + trace);
    }

    public static void errorWithTrace(String subTag, String msg, String trace) {
        write(Log.LEVEL_ERROR, subTag, msg + "\n" + trace);
    }

    public static void fatalWithTrace(String subTag, String msg, String trace) {
        write(Log.LEVEL_ERROR, subTag, msg + "\n" + trace);
    }

    public static void log(String msg) {
        write(Log.LEVEL_INFO, null, msg);
    }

    public static void log(String subTag, String msg) {
        write(Log.LEVEL_INFO, subTag, msg);
    }

    public static void log(Object... params) {
        write(Log.LEVEL_INFO, null, buildMessage(params));
    }

    public static void logMessage(String subTag, String msg) {
        write(Log.LEVEL_INFO, subTag, msg);
    }

    public static void logError(String subTag, String msg) {
        write(Log.LEVEL_ERROR, subTag, msg);
    }

    public static void logValues(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void logArgs(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void logFields(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void infoArgs(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void infoWith(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void infoWithArgs(String subTag, Object... params) {
        write(Log.LEVEL_INFO, subTag, buildMessage(params));
    }

    public static void debugObject(String subTag, Object... params) {
        write(Log.LEVEL_DEBUG, subTag, buildMessage(params));
    }

    public static void dump(String subTag, Object obj) {
        write(Log.LEVEL_DEBUG, subTag, String.valueOf(obj));
    }

    public static void trace(String subTag, Object... params) {
        write(Log.LEVEL_DEBUG, subTag, buildMessage(params));
    }

    public static void print(Object... params) {
        write(Log.LEVEL_INFO, null, buildMessage(params));
    }

    public static void logf(String subTag, String format, Object... args) {
        write(Log.LEVEL_INFO, subTag, String.format(format, args));
    }

    public static void logFormat(String subTag, String format, Object... args) {
        write(Log.LEVEL_INFO, subTag, String.format(format, args));
    }

    public static void logException(Throwable throwable) {
        write(Log.LEVEL_ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void logException(String subTag, Throwable throwable) {
        write(Log.LEVEL_ERROR, subTag, Log.getStackTraceString(throwable));
    }

    public static void logThrowable(Throwable throwable) {
        write(Log.LEVEL_ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void logThrowable(String subTag, Throwable throwable) {
        write(Log.LEVEL_ERROR, subTag, Log.getStackTraceString(throwable));
    }

    public static void logThrowableMessage(String subTag, Throwable throwable, String msg) {
        write(Log.LEVEL_ERROR, subTag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void exception(String subTag, Throwable throwable) {
        write(Log.LEVEL_ERROR, subTag, Log.getStackTraceString(throwable));
    }

    public static void printThrowable(Throwable throwable) {
        write(Log.LEVEL_ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void report(Throwable throwable) {
        write(Log.LEVEL_ERROR, null, Log.getStackTraceString(throwable));
    }

    /**
     * Returns the trace text at once on the caller's thread; nothing is posted or written.
     */
    public static String stackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void i(String subTag, String msg) {
        write(Log.LEVEL_INFO, subTag, msg);
    }

    /**
     * Called with only two strings, i(String, String) is chosen instead, so a '%' in a plain
     * message is never treated as a format.
     */
    public static void i(String subTag, String format, Object... args) {
        write(Log.LEVEL_INFO, subTag, String.format(format, args));
    }

    public static void d(String subTag, String msg) {
        write(Log.LEVEL_DEBUG, subTag, msg);
    }

    public static void d(String subTag, String format, Object... args) {
        write(Log.LEVEL_DEBUG, subTag, String.format(format, args));
    }

    /**
     * The throwable's trace is written at verbose level, below the info level used when debugMode
     * was off at open.
     */
    public static void v(String subTag, Throwable throwable) {
        write(Log.LEVEL_VERBOSE, subTag, Log.getStackTraceString(throwable));
    }

    public static void w(Throwable throwable) {
        write(Log.LEVEL_WARNING, null, Log.getStackTraceString(throwable));
    }

    public static void w(String subTag, String msg) {
        write(Log.LEVEL_WARNING, subTag, msg);
    }

    public static void e(String subTag, String msg) {
        write(Log.LEVEL_ERROR, subTag, msg);
    }

    public static void e(String subTag, Throwable throwable) {
        write(Log.LEVEL_ERROR, subTag, Log.getStackTraceString(throwable));
    }

    /** Opens the appender as open() does: cache dir, log dir, file name prefix. */
    public static void init(String cacheDir, String logDir, String prefix) {
        open(cacheDir, logDir, prefix);
    }

    /** Flushes and closes the appender; later entries queue until the next open. */
    public static void release() {
        // Posted, so entries posted before release are written and flushed first. An open with the
        // same key issued before this task runs still sees openedKey set and is skipped.
        postToWriter(() -> {
            Log.appenderFlush();
            Log.appenderClose();
            ready = false;
            // Cleared so that the next open with the same key is accepted.
            openedKey = null;
        });
    }
}
