/*
 * Picks the parts of log files that fall in a window given as Unix seconds. getLogFiles turns both
 * ends into yyyyMMdd day strings, lists the files in logDir whose name date lies in that range,
 * and works out an hour window for each file. selectChunkFile reads each file's chunks through
 * XLogFileReader and copies the byte span of the matching chunks into a sibling "<name>_tmp.xlog".
 * It returns that file's path, or an empty string when no chunk matches.
 */
package com.netease.cloudgame.tv.support

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class XLogFileSelector {
    companion object {
        private class DateRangeFilter(
            private val logDirFile: File,
            private val startDate: String,
            private val endDate: String
        ) :
            FilenameFilter {
            /**
             * Accepts only files directly in logDir. The date is the text between the last '_'
             * and the last '.', compared as a string, so the yyyyMMdd format keeps dates in order.
             * Both ends of the range are inclusive.
             */
            override fun accept(dir: File?, name: String?): Boolean {
                // dir and name must be non-null; a name with no '.', or with its last '.' before
                // its last '_', makes substring throw out of listFiles.
                if (dir!!.absolutePath == logDirFile.absolutePath) {
                    name!!
                    val date = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'))
                    // Plain string comparison, which orders days correctly for fixed-width
                    // yyyyMMdd text.
                    return date in startDate..endDate
                }
                return false
            }

        }

        // 两个时间戳中包含哪些日志文件
        private fun listLogFiles(
            logDir: String,
            startDate: String,
            endDate: String
        ): Array<String> {
            val logDirFile = File(logDir)
            if (!logDirFile.isDirectory || !logDirFile.exists()) {
                return arrayOf()
            }
            return logDirFile.listFiles(DateRangeFilter(logDirFile, startDate, endDate)).map {
                it.absolutePath
            }.toTypedArray()
        }

        /**
         * Keeps the lowest offset among matching chunks and the end of the last matching chunk in
         * read order, then copies that one span, so unmatched chunks between matches come along
         * too. A chunk at offset 100 with header 10 and payload 50 ends at 161; as the only match,
         * it gives 62 bytes copied from offset 100.
         */
        private fun selectChunkFile(path: String, fromHour: Int, toHour: Int): String {
            var minOffset = Long.MAX_VALUE
            var maxOffset = 0L
            XLogFileReader.readFile(path).forEach { xlogRawChunk ->
                val startHour = xlogRawChunk.startHour()
                val endHour = xlogRawChunk.endHour()
                Logger.verbose(
                    "XLogFileUtil",
                    "offset ${xlogRawChunk.offset()}, length ${xlogRawChunk.headerLength() + xlogRawChunk.payloadLength() + 1} startHour $startHour, endHour $endHour"
                )
                // A chunk matches when it starts at or after fromHour, ends by toHour, and does
                // not end before it starts: with window 9 to 12, chunks 10-11 and 9-12 match,
                // while 8-10 and 11-13 do not.
                if (fromHour <= startHour && endHour >= startHour && endHour <= toHour) {
                    Logger.verbose(
                        "XLogFileUtil",
                        "select chunk ${xlogRawChunk.chunkType()}, offset ${xlogRawChunk.offset()}"
                    )
                    if (xlogRawChunk.offset() < minOffset) {
                        minOffset = xlogRawChunk.offset()
                    }
                    maxOffset = xlogRawChunk.offset() +
                            xlogRawChunk.headerLength() + xlogRawChunk.payloadLength() + 1
                }
            }
            Logger.info("XLogFileUtil", "select [$minOffset - $maxOffset] from $path")
            if (maxOffset > minOffset) {
                val file = File(path)
                val name = file.name.substringBeforeLast('.')
                val dstFile = File(file.parentFile, "${name}_tmp.xlog")
                Logger.info("XLogFileUtil", "write select log to ${dstFile.absolutePath}")
                if (!dstFile.exists()) {
                    dstFile.createNewFile()
                }
                // FileOutputStream truncates an existing tmp file, so each call replaces the
                // earlier result; use closes both channels even when the transfer throws.
                FileInputStream(file).channel.use { inChannel ->
                    FileOutputStream(dstFile).channel.use { outChannel ->
                        inChannel.transferTo(minOffset, maxOffset - minOffset + 1, outChannel)
                    }
                }
                return dstFile.absolutePath
            }
            return ""
        }

        @JvmStatic
        fun getLogFiles(logDir: String, startTs: Long, endTs: Long): ArrayList<String> {
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
            val start = Date(startTs * 1000L)
            val end = Date(endTs * 1000L)
            val startDate = sdf.format(start).toString()
            val endDate = sdf.format(end).toString()
            val files = listLogFiles(logDir, startDate, endDate)
            val ret = ArrayList<String>()
            files.forEach {
                val file = File(it)
                val fileName = file.name
                val fileDate =
                    fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'))
                // 日志文件中的小时 前闭后开
                var startHour: Int
                // 日志文件中的小时 前开后闭
                var endHour: Int
                // Days after the start day open at hour 0, and days before the end day run to 24;
                // the boundary days take the hour of the start or end time, with minutes dropped.
                // For 22:30 on day D to 03:10 on day D+1, file D gets hours 22 to 24 and file D+1
                // gets 0 to 3.
                if (fileDate > startDate) {
                    startHour = 0
                } else {
                    val calendar = GregorianCalendar()
                    calendar.time = start
                    startHour = calendar.get(Calendar.HOUR_OF_DAY)
                }
                if (fileDate < endDate) {
                    endHour = 24
                } else {
                    val calendar = GregorianCalendar()
                    calendar.time = end
                    endHour = calendar.get(Calendar.HOUR_OF_DAY)
                }
                val selectedLogFile = selectChunkFile(it, startHour, endHour)
                // An empty result is added as well, so the list keeps one entry per listed file.
                ret.add(selectedLogFile)
            }
            return ret
        }
    }
}
