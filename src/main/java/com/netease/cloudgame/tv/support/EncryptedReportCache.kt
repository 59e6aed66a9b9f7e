/*
 * Persists report payloads as encrypted files and returns the older ones for upload. save seals
 * the whole instance with an AES/CBC cipher and writes it through a cipher stream to a file named
 * by mSeq in the given directory. uploadCached scans that directory and loads files whose name
 * starts with a millisecond time more than five seconds old. Each file is decrypted back into an
 * instance and the list goes to a delegate. If the delegate throws, every listed file is deleted.
 */
package com.netease.cloudgame.tv.support

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.netease.cloudgame.tv.support.CommonExtKt.closeQuietly
import org.json.JSONException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SealedObject
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptedReportCache : Serializable {


    /**
     * Epoch milliseconds followed by a zero-padded random value in 0..999998, so a draw of 42
     * gives the suffix "000042". It doubles as the file name, and isExpired reads its first 13
     * characters back as the time.
     */
    var mSeq: String =
        String.format(Locale.US, "%s%06d", System.currentTimeMillis(), Random().nextInt(999999))

    var mData: String? = null

    /**
     * Returns null after logging if the provider rejects the algorithm, key or IV. save and
     * loadFromFile need matching modes over the same key and IV for a file to round-trip.
     */
    private fun createCipher(isEncrypt: Boolean): Cipher? {
        var cipher: Cipher? = null
        val key = SecretKeySpec("REPLACE_WITH_KEY".toByteArray(Charsets.UTF_8), "AES/CBC/PKCS5Padding")
        val ivSpec = IvParameterSpec("REPLACE_WITH_IV_".toByteArray(Charsets.UTF_8))
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher!!.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, key, ivSpec)
        } catch (e: Exception) {
            Logger.logException(e)
            return null
        }
        return cipher
    }


    /**
     * 从文件中加载缓存内容
     *
     */
    private fun loadFromFile(filePath: String): Boolean {
        // Loads into this instance only when the decrypted object's mSeq equals the file name,
        // ignoring case, and its mData is non-empty. Every other outcome returns false.
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            return false
        }
        var fis: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var ois: ObjectInputStream? = null
        var cis: CipherInputStream? = null
        try {
            fis = FileInputStream(file)
            bis = BufferedInputStream(fis)
            val cipher = createCipher(false)
            cis = CipherInputStream(bis, cipher)
            ois = ObjectInputStream(cis)
            val sealedObject = ois.readObject() as SealedObject
            val uploadCache = sealedObject.getObject(cipher) as EncryptedReportCache
            if (file.name.equals(uploadCache.mSeq, ignoreCase = true)) {
                if (uploadCache.mData != null && uploadCache.mData!!.isNotEmpty()) {
                    mSeq = uploadCache.mSeq
                    mData = uploadCache.mData
                    return true
                }
            }
        } catch (e: IOException) {
            Logger.logException(e)
        } catch (e: ClassNotFoundException) {
            // A class that cannot be resolved means the file can never be read, so it is removed.
            // IO and other failures leave the file in place.
            file.delete()
            Logger.logException(e)
        } catch (e: Exception) {
            Logger.logException(e)
        } finally {
            if (fis != null) {
                closeQuietly(fis)
            }
            if (bis != null) {
                closeQuietly(bis)
            }
            if (ois != null) {
                closeQuietly(ois)
            }
            if (cis != null) {
                closeQuietly(cis)
            }
        }
        return false
    }

    /**
     * True only when path/mSeq existed as a regular file and was removed.
     */
    fun delete(path: String): Boolean {
        val file = File(buildFilePath(path))
        return file.exists() && file.isFile && file.delete()
    }

    private fun buildFilePath(filePath: String): String {
        return filePath + File.separator + mSeq
    }

    /**
     * Returns this so a new cache can be filled and saved in one chain.
     */
    fun fromData(data: String): EncryptedReportCache {
        mData = data
        return this
    }

    /**
     * 将内容存入文件
     *
     */
    fun save(path: String) {
        val bkDir = File(path)
        if (!bkDir.exists() && !bkDir.mkdirs()) {
            return
        }
        val bkFile = File(buildFilePath(path))
        // Any earlier file with the same id is replaced.
        if (bkFile.isFile) {
            bkFile.delete()
        }
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var oos: ObjectOutputStream? = null
        var cos: CipherOutputStream? = null
        try {
            fos = FileOutputStream(bkFile)
            bos = BufferedOutputStream(fos)
            val cipher = createCipher(true)
            // The sealed copy holds both mSeq and mData, which loadFromFile checks on the way
            // back.
            val sealedObject = SealedObject(this, cipher)
            cos = CipherOutputStream(bos, cipher)
            oos = ObjectOutputStream(cos)
            oos.writeObject(sealedObject)
        } catch (e: IOException) {
            // Removes whatever file the failed write left behind.
            Logger.logException(e)
            if (bkFile.exists()) {
                bkFile.delete()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        } finally {
            if (cos != null) {
                closeQuietly(cos)
            }
            if (oos != null) {
                closeQuietly(oos)
            }
            if (fos != null) {
                closeQuietly(fos)
            }
            if (bos != null) {
                closeQuietly(bos)
            }
        }
    }

    /**
     * Throwing from onUpload makes uploadCached delete every file in the list.
     */
    interface ReportUploadDelegate {
        @WorkerThread
        @Throws(JSONException::class)
        fun onUpload(cacheList: List<EncryptedReportCache>?, filePath: String)
    }

    companion object ReportCacheStore {
        @WorkerThread
        private fun loadCacheFiles(filePath: String): List<EncryptedReportCache> {
            // A missing or non-directory path gives an empty list. Unreadable, mismatched or empty
            // files are skipped silently.
            val cacheList: MutableList<EncryptedReportCache> = ArrayList()
            val baseDir = File(filePath)
            if (!baseDir.exists() || !baseDir.isDirectory) {
                return cacheList
            }
            val files = baseDir.listFiles()
            if (files != null) {
                for (file in files) {
                    val fileName: String =file.name
                    if (isExpired(fileName)) {
                        val cached = EncryptedReportCache()
                        val absolutePath = file.absolutePath
                        if (cached.loadFromFile(absolutePath)) {
                            cacheList.add(cached)
                        }
                    }
                }
            }
            return cacheList
        }

        @WorkerThread
        private fun isExpired(fileName: String): Boolean {
            // Names shorter than 13 characters, or whose first 13 characters are not a number,
            // return false. Example: a time 6000 ms before now gives 6000 > 5000, so true, while
            // 3000 ms gives false.
            if (!TextUtils.isEmpty(fileName) && fileName.length >= 13) {
                try {
                    val timeStr = fileName.substring(0, 13)
                    val fileTime = timeStr.toLong()
                    val now = System.currentTimeMillis()
                    return now - fileTime > 5 * 1000
                } catch (e: NumberFormatException) {
                    File(fileName).delete()
                }
            }
            return false
        }

        /**
         * 尝试上报已有缓存数据
         */
        @WorkerThread
        fun uploadCached(filePath: String, delegate: ReportUploadDelegate) {
            // Any Throwable while loading is logged and treated as an empty list, so the delegate
            // is not called.
            var cacheList: List<EncryptedReportCache>? = null
            try {
                cacheList = loadCacheFiles(filePath)
            } catch (e: Throwable) {
                Logger.logThrowable("ReporterImpl", e)
            }
            if (cacheList == null || cacheList.isEmpty()) {
                return
            }
            try {
                delegate.onUpload(cacheList, filePath)
            } catch (e: Throwable) {
                // Each path is rebuilt from mSeq, which loadFromFile required to match the file
                // name.
                for (cache in cacheList) {
                    cache!!.delete(filePath)
                }
                Logger.logThrowableMessage("ReporterImpl", e, "fail to upload all,clear cache")
            }
        }
    }

}
