/*
 * Parses an xlog file into a list of chunks. readFile opens the file read-only, wraps it in a
 * RandomAccessInputStream and calls readNextChunk repeatedly, keeping only non-null results.
 * readNextChunk skips bytes until one matches a known magic value. It then reads the header laid
 * out for that magic's group, followed by a body of dataLength bytes and a tail byte that must be
 * zero. A truncated or malformed chunk yields null; the bytes already read stay consumed, so the
 * next call resumes scanning after them.
 */
package com.netease.cloudgame.tv.support

import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

/**
 * 读入xlog chunk
 */
object XLogFileReader {
    private val TAG = "XLogReader"

    //查找下一个有效的chunk
    @Throws(IOException::class)
    fun readNextChunk(fileInput: RandomAccessInputStream): XLogChunk? {
        // 查找头数据
        var chunk: XLogChunk? = null
        // Any byte that is not a known magic is skipped. If the end is reached first, chunk stays
        // null and the method returns null even though chunkValid is still true.
        while (fileInput.getPosition() < fileInput.getLength()) {
            val header: Byte = fileInput.readByte()
            // 是否是有效的头数据
            if (isSimpleHeader(header) || isCryptHeader(header)
                || isSpecialHeader(header)
            ) {
                chunk = XLogChunk()
                chunk.setMagic(header)
                break
            }
        }
        var chunkValid = true
        if (chunk != null) {
            // 记录该chunk的全局偏移量
            chunk.setOffset(fileInput.getPosition() - 1)
            Logger.debug(
                TAG, "XLogChunk head " + Integer.toHexString(chunk.getMagic().toInt())
                        + ", offset: " + fileInput.getPosition() + ", file length: "
                        + fileInput.getLength()
            )
            if (isSimpleHeader(chunk.getMagic())) {
                Logger.debug(TAG, "XLogChunk, cryptMagicHead")
                // 头长度: magic(1) + 数据长度(4)
                chunk.setHeaderLength(5)
                // 检查
                if (fileInput.getPosition() + 4 <= fileInput.getLength()) {
                    // If fewer than 4 bytes remain, nothing more is read and the position stays
                    // just after the magic.
                    chunk.setDataLength(fileInput.readInt())
                } else {
                    chunkValid = false
                }
            } else if (isCryptHeader(chunk.getMagic())) {
                Logger.debug(TAG, "XLogChunk, NewCryptMagicHead")
                // 头长度: magic(1) + seq(2) + 起始小时(1) + 结束小时(1) + 数据长度(4)
                chunk.setHeaderLength(9)
                // 检查
                if (fileInput.getPosition() + 2 + 1 + 1 + 4 <= fileInput.getLength()) {
                    // The read order must match the header layout: seq (2), begin hour (1), end
                    // hour (1), length (4), which is 8 bytes after the magic, for a total of 9.
                    chunk.setSeq(fileInput.readShort())
                    chunk.setBeginHour(fileInput.readByte())
                    chunk.setEndHour(fileInput.readByte())
                    chunk.setDataLength(fileInput.readInt())
                } else {
                    chunkValid = false
                }
            } else if (isSpecialHeader(chunk.getMagic())) {
                Logger.debug(TAG, "XLogChunk, EnCryptMagicHead")
                // 头长度: 同上再加64字节的密钥
                chunk.setHeaderLength(73)
                // 检查
                if (fileInput.getPosition() + 2 + 1 + 1 + 4 + 64 <= fileInput.getLength()) {
                    // Same fields as the previous group, then 64 key bytes read into the array
                    // behind getCryptKey(), for 72 bytes after the magic and a total of 73.
                    chunk.setSeq(fileInput.readShort())
                    chunk.setBeginHour(fileInput.readByte())
                    chunk.setEndHour(fileInput.readByte())
                    chunk.setDataLength(fileInput.readInt())
                    fileInput.read(chunk.getCryptKey().array())
                } else {
                    chunkValid = false
                }
            } else {
                chunkValid = false
            }
            if (chunkValid) {
                Logger.debug(
                    TAG,
                    "XLogChunk, file pointer " + fileInput.getPosition() + " chunkLength " + chunk.getDataLength()
                )
                // A negative length, or a body that would run past the end of the file, rejects
                // the chunk before any allocation.
                if (chunk.getDataLength() >= 0 && fileInput.getPosition() + chunk.getDataLength() <= fileInput.getLength()) {
                    // 读体
                    chunk.setData(ByteBuffer.allocate(chunk.getDataLength()))
                    fileInput.read(chunk.getData()!!.array())
                    // 尾
                    chunk.setTail(fileInput.readByte())
                    // A non-zero tail invalidates the chunk after its body has been consumed. With
                    // a 9-byte header and 100 data bytes, a valid chunk spans 110 bytes from its
                    // offset.
                    if (chunk.getTail().toInt() != 0) {
                        chunkValid = false
                    }
                } else {
                    chunkValid = false
                }
            }
        }
        Logger.debug(TAG, "XLogChunk is valid $chunkValid")
        return if (chunkValid) chunk else null
    }

    /**
     * 读取xlog文件到chunk列表
     */
    @Throws(IOException::class)
    fun readFile(filePath: String): List<XLogChunk> {
        Logger.info(TAG, "read XLogFile: $filePath")
        val file = RandomAccessFile(filePath, "r")
        val chunks: MutableList<XLogChunk> = ArrayList()
        RandomAccessInputStream(file).use { fileInput ->
            while (file.filePointer < file.length()) {
                var chunk: XLogChunk? = null
                try {
                    // An IOException is swallowed; chunk stays null and scanning continues from
                    // the current position.
                    chunk = readNextChunk(fileInput)
                } catch (ignored: IOException) {
                }
                if (chunk != null) {
                    chunks.add(chunk)
                }
            }
        }
        return chunks
    }

    private fun isSimpleHeader(header: Byte): Boolean {
        // Magic values 1 and 2 take the 5-byte header.
        return header.toInt() == 1 || header.toInt() == 2
    }

    private fun isSpecialHeader(header: Byte): Boolean {
        // Magic values 6 through 13 take the 73-byte header with a key.
        return header.toInt() == 6
                || header.toInt() == 7 || header.toInt() == 8
                || header.toInt() == 9 || header.toInt() == 10
                || header.toInt() == 12 || header.toInt() == 11 || header.toInt() == 13
    }

    private fun isCryptHeader(header: Byte): Boolean {
        // Magic values 3 through 5 take the 9-byte header.
        return header.toInt() == 3 || header.toInt() == 4 || header.toInt() == 5
    }
}
