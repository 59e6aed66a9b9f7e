/*
 * Holds one parsed chunk. A reader fills the fields through setters, and callers read them back
 * through either the get-style or the short accessors, several of which expose the same field.
 */
package com.netease.cloudgame.tv.support;

import java.nio.ByteBuffer;

/**
 * One chunk of an xlog file as XLogFileReader reads it: magic byte, header (seq, begin and end
 * hour, data length, optional 64-byte key), data and tail byte. XLogFileSelector reads it back
 * through the short accessors (offset, startHour, endHour, headerLength, payloadLength).
 */
public class XLogChunk {
    private byte magic;
    private long offset;
    private int headerLength;
    private int dataLength;
    private short seq;
    private byte beginHour;
    private byte endHour;
    /**
     * A fixed 64-byte buffer made with the chunk and never replaced. getCryptKey() hands out this
     * same buffer, so whatever writes to it changes the chunk's key.
     */
    private final ByteBuffer cryptKey = ByteBuffer.allocate(64);
    private ByteBuffer data;
    private byte tail;

    public byte getMagic() { return magic; }
    public void setMagic(byte magic) { this.magic = magic; }
    public void setOffset(long offset) { this.offset = offset; }
    public void setHeaderLength(int headerLength) { this.headerLength = headerLength; }
    public int getDataLength() { return dataLength; }
    public void setDataLength(int dataLength) { this.dataLength = dataLength; }
    public void setSeq(short seq) { this.seq = seq; }
    public void setBeginHour(byte beginHour) { this.beginHour = beginHour; }
    public void setEndHour(byte endHour) { this.endHour = endHour; }
    public ByteBuffer getCryptKey() { return cryptKey; }
    public ByteBuffer getData() { return data; }
    public void setData(ByteBuffer data) { this.data = data; }
    public byte getTail() { return tail; }
    public void setTail(byte tail) { this.tail = tail; }

    /**
     * offset, headerLength and seq return exactly what the setters stored; nothing here checks or
     * derives them.
     */
    public long offset() { return offset; }
    public int headerLength() { return headerLength; }
    /**
     * payloadLength() and bodyLength() both return dataLength, as getDataLength() does.
     */
    public int payloadLength() { return dataLength; }
    /**
     * Bytes widen to int with their sign, so a stored byte of 0x80 or above comes back negative:
     * (byte) 200 reads as -56. The same holds for endHour() and chunkType().
     */
    public int startHour() { return beginHour; }
    public int endHour() { return endHour; }
    public int chunkType() { return magic; }
    public short seq() { return seq; }
    public int bodyLength() { return dataLength; }
}
