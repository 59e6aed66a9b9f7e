/*
 * Uploads the parts of log files that fall inside a time window, as a scheduled job. onStartJob
 * checks the job extras for a non-empty array of file paths, and uploadLogs hands an
 * UploadFileTask to the thread pool along with the user id, the window and the token. On that pool
 * thread, each file's chunks are filtered by hour, and the selected byte range is copied into a
 * sibling "_tmp.xlog" file. That file goes to a file picker for upload. The upload callbacks
 * record any returned url and delete the temp file, and the pool callback calls jobFinished.
 */
package com.netease.android.cloud.push

import android.app.job.JobParameters
import android.app.job.JobService
import android.text.TextUtils
import com.netease.cloudgame.tv.support.XLogFileReader
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.FilePicker
import com.netease.cloudgame.tv.support.FilePickerRegistry
import com.netease.cloudgame.tv.support.LogUploader
import com.netease.cloudgame.tv.support.ThreadPoolManager
import com.netease.android.cloudgame.utils.TimeUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class UploadLogJobService : JobService() {
    private val logTag = "UploadLogJobService"

    /**
     * Acts as both the Runnable and the upload callback, so every file's result reaches the same
     * onSuccess and onError with this task's userId and window.
     */
    class UploadFileTask(private val userId: String, private val fileList: Array<String>, private val startTime: Long, private val endTime: Long, private val token: String)
        : Runnable, FilePicker.Callback {
        private val taskTag = "UploadFileTask"

        private fun writeSelectedChunks(path: String, startTime: Long, endTime: Long) {
            try {
                val cal = GregorianCalendar()
                cal.time = Date(startTime)
                // Hours come from the default-zone calendar, so sh and eh are 0 to 23 until
                // widened below.
                var sh = cal.get(Calendar.HOUR_OF_DAY)
                cal.time = Date(endTime)
                var eh = cal.get(Calendar.HOUR_OF_DAY)

                // the file name carries its day between the first '_' and the extension
                val f = File(path)
                // The day text is taken between the first '_' and the last '.', and is then
                // compared as a string.
                val time = f.name.run { substring(indexOf('_') + 1, lastIndexOf('.')) }
                // A file from a later day than the start is covered from hour 0, and one from an
                // earlier day than the end is covered through hour 24.
                if (time > TimeUtils.getTodayTime(startTime)) {
                    sh = 0
                }
                if (time < TimeUtils.getTodayTime(endTime)) {
                    eh = 24
                }

                var startOffset = Long.MAX_VALUE
                var endOffset = 0L
                XLogFileReader.readFile(path).forEach {
                    val sr = it.startHour()
                    val er = it.endHour()
                    Logger.verbose(taskTag, "offset ${it.offset()}, length ${it.headerLength() + it.bodyLength() + 1} " +
                            "startHour ${sr.toInt()}, endHour ${er.toInt()}")
                    // A chunk is skipped if it starts before sh or if its end hour is below its
                    // start hour.
                    if (sh > sr || er < sr) {
                        return@forEach
                    }
                    // 至少包含一个完整的 log chunk
                    if (er <= eh) {
                        Logger.verbose(taskTag, "select chunk ${it.seq()}, offset ${it.offset()}")
                        // startOffset keeps the smallest selected offset, while endOffset is set
                        // from the last selected chunk in read order, as offset plus header plus
                        // body plus one.
                        if (it.offset() < startOffset) {
                            startOffset = it.offset()
                        }
                        endOffset = it.offset() + it.headerLength() + it.bodyLength() + 1
                    }
                }
                Logger.info(taskTag, "select [$startOffset - $endOffset] from $path")
                // When no chunk is selected, startOffset stays at Long.MAX_VALUE and endOffset
                // stays at 0, so nothing is written or uploaded.
                if (endOffset <= startOffset) {
                    return
                }

                // For example, startOffset 100 and endOffset 400 give a length of 301 bytes copied
                // from offset 100.
                val length = endOffset - startOffset + 1
                val dstFile = File(f.parentFile, f.name.run { "${substringBeforeLast('.')}_tmp.xlog" })
                Logger.info(taskTag, "write select log to ${dstFile.absolutePath}")
                if (!dstFile.exists()) {
                    dstFile.createNewFile()
                }
                val src = FileInputStream(File(path)).channel
                // FileOutputStream truncates any earlier temp file of the same name before the
                // copy.
                val dst = FileOutputStream(dstFile).channel
                src.use {
                    dst.use {
                        src.transferTo(startOffset, length, it)
                    }
                }
                // Passing this as the callback routes the outcome to onSuccess or onError below.
                FilePickerRegistry.INSTANCE.getFilePicker("cgc", true).upload(dstFile.absolutePath, token, this)
            } catch (e: Exception) {
                Logger.error(taskTag, e)
            }
        }

        override fun onProgress(filePath: String, percent: Int) {
        }

        override fun onSuccess(filePath: String, url: String?) {
            Logger.info(taskTag, "onSuccess url $url")
            if (!TextUtils.isEmpty(url)) {
                // A url is recorded only when it is non-empty.
                LogUploader.record(userId, url!!, startTime, endTime)
            }
            File(filePath).delete()
        }

        override fun onError(filePath: String, errCode: Int, errMsg: String?) {
            Logger.debug(taskTag, "errCode $errCode, errMsg $errMsg")
            File(filePath).delete()
        }

        override fun run() {
            for (it in fileList) {
                Logger.info(taskTag, "start upload log file $it")
                val f = File(it)
                // Paths that are missing or are not regular files are skipped without a log.
                if (!f.exists() || !f.isFile) {
                    continue
                }

                writeSelectedChunks(f.absolutePath, startTime, endTime)
            }
        }
    }

    /**
     * A missing userId, fileList or token throws at the !! inside the try, so the error is logged
     * and no task is submitted.
     */
    private fun uploadLogs(params: JobParameters) {
        try {
            val fileList =
                params.extras.getStringArray("upload_log_files")
            val userId = params.extras.getString("upload_log_userId")
            val startTime = params.extras.getLong("upload_start_time", 0)
            val endTime = params.extras.getLong("upload_end_time", 0)
            val token = params.extras.getString("upload_token", "")

            Logger.info(logTag, "upload user $userId" +
                    ", logFile ${fileList!!.toList()}" +
                    ", startTime $startTime, endTime $endTime")
            ThreadPoolManager.execute2(UploadFileTask(userId!!, fileList!!, startTime, endTime, token!!), object : ThreadPoolManager.Callback<Any?> {
                override fun onResult(result: Any?) {
                    jobFinished(params, false)
                }
            })
        } catch (e: Exception) {
            Logger.error(logTag, e)
        }
    }

    /**
     * Returns true only after the upload has been handed off, signalling that work continues until
     * jobFinished.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        Logger.info(logTag, "start upload log job")
        if (params != null) {
            val fileList =
                params.extras.getStringArray("upload_log_files")
            if (fileList != null) {
                Logger.info(logTag, "upload logFile ${fileList.toList()}")
                if (fileList.isNotEmpty()) {
                    uploadLogs(params)
                    return true
                }
            }
        }
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning false asks the scheduler not to reschedule the job when it is stopped.
        return false
    }
}
