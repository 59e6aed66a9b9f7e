/*
 * Writes encoded video frames to disk for inspection. The constructor prepares the target
 * directory and opens three output files. writeFrame appends each frame's bytes to the dump file,
 * and writeFrameInfo adds a binary length and pts record plus a readable text line. close flushes
 * and closes all three streams, and any write failure surfaces as a RuntimeException.
 */
package com.netease.cloudgame.tv.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtcncg.EncodedImage;
import org.webrtcncg.Logging;

public class MediaCodecDumper {
    private final FileOutputStream sizeStream;
    private final FileOutputStream dumpStream;
    private final FileOutputStream infoStream;
    /**
     * Starts at construction time and supplies the diff column, the milliseconds between
     * successive frames, in the text log.
     */
    private long lastFrameTime = System.currentTimeMillis();

    public MediaCodecDumper(String path, String codecName, int width, int height, int colorFormat) {
        final File dumpFile;
        final File directory = new File(path);
        // if here already has a file with the same name, delete it
        if (directory.isFile()) {
            directory.delete();
            directory.mkdirs();
            Core.getLogger().log("MediaCodecDumper", "existing dumping file, delete it");
        } else if (directory.isDirectory() && directory.exists()) {
            File[] files = directory.listFiles();
            // if it's not empty, then rename it
            if (files != null && files.length > 0) {
                Core.getLogger().log("MediaCodecDumper", "existing dumping dir, rename it to:", path + System.currentTimeMillis());
                directory.renameTo(new File(path + System.currentTimeMillis()));
                directory.mkdirs();
            } else {
                // else, do nothing
                Core.getLogger().log("MediaCodecDumper", "existing dumping dir,but empty,keep it");
            }
        } else {
            directory.mkdirs();
        }
        // The three files share the base name dump.<codecName>: the raw frame stream, a .size file
        // of binary records, and a .txt log. Each is opened with append false, so any content
        // already there is truncated.
        dumpFile = new File(path + "/dump." + codecName);
        final File sizeFile = new File(path + "/dump." + codecName + ".size");
        final File infoFile = new File(path + "/dump." + codecName + ".txt");
        try {
            dumpStream = new FileOutputStream(dumpFile.getAbsolutePath(), false);
            sizeStream = new FileOutputStream(sizeFile.getAbsolutePath(), false);
            infoStream = new FileOutputStream(infoFile.getAbsolutePath(), false);
            // The first log line records the codec and format, for example
            // "avc,width:1280,height:720,colorFormat:5".
            infoStream.write((codecName + ",width:" + width + ",height:" + height + ",colorFormat:" + colorFormat + "\n").getBytes());
        } catch (IOException e) {
            // A failure to open or write any of the files aborts construction, wrapped in a
            // RuntimeException that names the dump file.
            throw new RuntimeException("Unable to create output file " + dumpFile.getAbsolutePath(), e);
        }
        Core.getLogger().log("MediaCodecDumper", "dump at " + dumpFile.getAbsolutePath());

    }


    /**
     * Uses ByteBuffer's default big-endian order, so 1 becomes seven zero bytes followed by 0x01.
     */
    public byte[] longToBytes(long l) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(l);
        byte[] bytes = buffer.array();
        return bytes;
    }


    /**
     * Flushes and closes the dump, size and info streams in that order; any IOException is
     * swallowed.
     */
    public void close() {
        try {
            if (dumpStream != null) {
                dumpStream.flush();
                dumpStream.close();
            }
            if (sizeStream != null) {
                sizeStream.flush();
                sizeStream.close();
            }
            if (infoStream != null) {
                infoStream.flush();
                infoStream.close();
            }
        } catch (IOException ignored) {
        }
    }

    public void writeFrame(ByteBuffer encodedData, long pts, EncodedImage.FrameType type) {
        // For a heap buffer, the whole backing array is written and array().length is recorded as
        // the length. A direct buffer is copied with absolute gets from index 0 to limit, which
        // leaves its position untouched.
        if (encodedData.hasArray()) {
            int length = encodedData.array().length;
            writeFrameInfo(length, pts, type);
            writeData(encodedData.array());
        } else {
            byte[] array = new byte[encodedData.limit()];
            for (int i = 0; i < encodedData.limit(); i++) {
                array[i] = encodedData.get(i);
            }
            int length = encodedData.limit();
            writeFrameInfo(length, pts, type);
            writeData(array);
        }
    }

    public void writeData(byte[] bytes) {
        try {
            if (dumpStream != null) {
                dumpStream.write(bytes);
            }
        } catch (Exception e) {
            throw new RuntimeException("failed writing data to file ", e);
        }

    }


    /**
     * Each frame adds 12 bytes to the .size file, a 4-byte length followed by an 8-byte pts, so
     * record n starts at byte 12·n. The text line for a 4096-byte key frame with pts 33000
     * arriving 16 ms after the previous frame is "4096,pts:33000,I,diff:16".
     */
    public void writeFrameInfo(int length, long pts, EncodedImage.FrameType type) {
        try {
            if (sizeStream != null) {
                sizeStream.write(intToBytes(length));
                sizeStream.write(longToBytes(pts));
            }
        } catch (Exception e) {
            throw new RuntimeException("failed writing data to file ", e);
        }
        String flag;
        // Any frame type other than key or delta, including null, is tagged E.
        if (type == EncodedImage.FrameType.VideoFrameKey) {
            flag = ",I";
        } else if (type == EncodedImage.FrameType.VideoFrameDelta) {
            flag = ",P";
        } else {
            flag = ",E";
        }
        long currentFrameTime = System.currentTimeMillis();
        String info = length + ",pts:" + pts + flag + ",diff:" + (currentFrameTime - lastFrameTime) + "\n";
        try {
            if (infoStream != null) {
                infoStream.write(info.getBytes());
            }
            // lastFrameTime advances only after the text write succeeds.
            lastFrameTime = currentFrameTime;
        } catch (Exception e) {
            throw new RuntimeException("failed writing data to file ", e);
        }
        Logging.d("MediaCodecDumper", "frame:" + length + type);
    }

    /**
     * Splits the int big-endian by shifting 24, 16, 8 and 0 bits and truncating each to a byte;
     * for example, 258 becomes 00 00 01 02.
     */
    private static byte[] intToBytes(int x) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (x >> 24);
        bytes[1] = (byte) (x >> 16);
        bytes[2] = (byte) (x >> 8);
        bytes[3] = (byte) x;
        return bytes;
    }
}
