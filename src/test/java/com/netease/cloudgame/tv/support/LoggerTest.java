/*
 * Opens the Logger on a directory under the app's files, logs lines, then reads the log files back
 * with XLogFileReader to find them. Each test polls up to 50 times, 100 ms apart (about 5 s),
 * rather than assuming the lines are on disk right after flush. Each pass lists files with
 * Logger.getLogFiles for a time window and decodes every chunk as UTF-8. The Logger is static, and
 * each test opens it on its own directory and name prefix.
 */
package com.netease.cloudgame.tv.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/** Logged lines reach the day's log file, also those logged before the log was opened, and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Test
    public void linesLoggedBeforeAndAfterOpenReachTheLogFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xlog");
        // mkdirs returns false when the directory already exists, so isDirectory covers a second
        // run in the same files dir.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Logged before open is called for this directory; the first assertion below requires this
        // line to be written anyway.
        Logger.info("LoggerTest", "queued before open");
        // The cache directory is a sibling of the log directory, both under getFilesDir.
        Logger.open(new File(dir.getParentFile(), "xlog_cache").getPath(), dir.getPath(), "CloudGame_test");
        Logger.error("LoggerTest", "written after open");
        Logger.flush();

        // In seconds, the unit of getLogFiles' bounds here; the window runs from an hour before
        // now to an hour after.
        long now = System.currentTimeMillis() / 1000;
        String text = "";
        // Stops early once both lines are found. After 50 passes the loop ends and the asserts
        // report whatever text was read.
        for (int i = 0; i < 50 && !(text.contains("queued before open") && text.contains("written after open")); i++) {
            Thread.sleep(100);
            // Flushed again on every pass, so lines still buffered get another chance to reach the
            // file before it is read.
            Logger.flush();
            StringBuilder all = new StringBuilder();
            for (String path : Logger.getLogFiles(dir.getPath(), now - 3600, now + 3600)) {
                // Empty paths from getLogFiles are skipped rather than read.
                if (path.isEmpty()) {
                    continue;
                }
                List<XLogChunk> chunks = XLogFileReader.INSTANCE.readFile(path);
                for (XLogChunk chunk : chunks) {
                    // remaining() sizes the copy. duplicate() reads through an independent
                    // position, so the chunk's own buffer is not moved by this read.
                    byte[] data = new byte[chunk.getData().remaining()];
                    chunk.getData().duplicate().get(data);
                    all.append(new String(data, StandardCharsets.UTF_8));
                }
            }
            text = all.toString();
        }
        assertTrue(text, text.contains("queued before open"));
        assertTrue(text, text.contains("written after open"));
        // The log directory must hold at least one file.
        assertFalse(dir.list().length == 0);
    }

    /** A range that ends in the next day takes today's file whole, not only up to the end's hour. */
    @Test
    public void aRangeIntoTheNextDayKeepsTodaysLines() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xlog_days");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Logger.open(new File(dir.getParentFile(), "xlog_days_cache").getPath(), dir.getPath(), "CloudGame_days");
        Logger.error("LoggerTest", "logged today");
        Logger.flush();

        // The end is 00:30 tomorrow, local time. At 14:00 on the 5th, the range ends at 00:30 on
        // the 6th, so an end-hour cut would keep only 00:00 to 00:30 of a day.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 30);
        // The start is one minute before now, in seconds.
        long now = System.currentTimeMillis() / 1000;
        String text = "";
        for (int i = 0; i < 50 && !text.contains("logged today"); i++) {
            Thread.sleep(100);
            StringBuilder all = new StringBuilder();
            for (String path : Logger.getLogFiles(dir.getPath(), now - 60, end.getTimeInMillis() / 1000)) {
                if (path.isEmpty()) {
                    continue;
                }
                for (XLogChunk chunk : XLogFileReader.INSTANCE.readFile(path)) {
                    // Decodes each chunk's backing array as UTF-8.
                    all.append(new String(chunk.getData().array(), StandardCharsets.UTF_8));
                }
            }
            text = all.toString();
        }
        assertTrue(text, text.contains("logged today"));
    }
}
