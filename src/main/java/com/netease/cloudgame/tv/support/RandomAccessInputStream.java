/*
 * Exposes a RandomAccessFile as an InputStream and adds length, position and little-endian int and
 * short reads; every read advances the file pointer that getPosition reports, and close also
 * closes the file.
 */
package com.netease.cloudgame.tv.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RandomAccessInputStream extends InputStream {
    private RandomAccessFile file;

    public RandomAccessInputStream(RandomAccessFile file) {
        this.file = file;
    }

    public long getLength() throws IOException {
        return file.length();
    }

    public long getPosition() throws IOException {
        return file.getFilePointer();
    }

    @Override
    public void close() throws IOException {
        super.close();
        file.close();
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    public byte readByte() throws IOException {
        return file.readByte();
    }

    /**
     * Assembles four bytes in little-endian order, so bytes 01 00 00 00 give 1, whereas
     * RandomAccessFile.readInt reads big-endian; readByte throws EOFException if fewer than four
     * bytes remain.
     */
    public int readInt() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();

        for (int i = 1; i <= 4; i++) {
            buffer.put(file.readByte());
        }
        ((Buffer) buffer).flip();
        return buffer.getInt();
    }

    /**
     * Same as readInt with two bytes: 34 12 gives 0x1234.
     */
    public short readShort() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        ((Buffer) buffer).clear();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(file.readByte());
        buffer.put(file.readByte());
        ((Buffer) buffer).flip();
        return buffer.getShort();
    }
}
