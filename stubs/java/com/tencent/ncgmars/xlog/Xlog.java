// Stand-in for the xlog appender (com.tencent.ncgmars.xlog.Xlog, native library not available here): only the members
// support/Logger calls. open() names the log directory and file prefix; each entry is appended, unencrypted, as one
// plain text line in a chunk of the layout support/XLogFileReader reads (magic 3, seq, begin/end hour, length, text,
// 0) to <logDir>/<prefix>_<yyyyMMdd>.xlog, so the upload code can select the chunks of an hour range.
package com.tencent.ncgmars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String LEVELS = "VDIWEF";
    private static File logDir;
    private static String namePrefix;
    private static short seq;

    /**
     * level, mode, isLoadLib and pubKey are ignored, and cacheDir is only created, never written
     * to, where xlog loads its native library, compresses and encrypts entries with pubKey, and
     * buffers them in cacheDir.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String dir, String prefix, String pubKey) {
        new File(cacheDir).mkdirs();
        File d = new File(dir);
        d.mkdirs();
        synchronized (Xlog.class) {
            logDir = d;
            namePrefix = prefix;
        }
    }

    @Override
    public synchronized void write(int level, String tag, String msg) {
        if (logDir == null) return;
        Date now = new Date();
        String line = "[" + LEVELS.charAt(Math.max(0, Math.min(level, 5))) + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "][" + tag + "] " + msg + "\n";
        byte[] text = line.getBytes(StandardCharsets.UTF_8);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        ByteBuffer chunk = ByteBuffer.allocate(9 + text.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        chunk.put((byte) 3).putShort(seq++).put(hour).put(hour).putInt(text.length).put(text).put((byte) 0);
        File file = new File(logDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(chunk.array());
        } catch (IOException ignored) {
            // A log line that can't be written is dropped, as the real appender does.
        }
    }

    @Override
    public void appenderFlush() {
        // Each entry is written through at once.
    }

    @Override
    public synchronized void appenderClose() {
        logDir = null;
    }
}
