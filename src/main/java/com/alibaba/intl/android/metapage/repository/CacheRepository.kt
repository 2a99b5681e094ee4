/*
 * Stores objects as JSON files in one disk-cache bucket, keyed by a caller-chosen string, and
 * parses them back with fastjson into a reified type. A second reader loads the same JSON form
 * from bundled assets. Callers reach everything through the single instance returned by get().
 * Existence checks, writes and deletes are synchronized on that instance, but the two inline
 * readers are not. Every read, write and delete catches any Throwable and reports failure as false
 * or null.
 */
package com.alibaba.intl.android.metapage.repository

import android.content.Context
import android.nirvana.core.cache.DiskManager
import android.nirvana.core.cache.utils.IOUtils
import com.alibaba.fastjson.JSON
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.InputStream
import kotlin.jvm.JvmStatic

class CacheRepository private constructor() {
    /**
     * Bucket name passed to DiskManager by every operation below. deleteCache() with no key drops
     * this whole bucket.
     */
    val DATA_CACHE = "freepage_data_cache"

    @Synchronized
    fun cacheExists(key: String): Boolean {
        try {
            // Both a null file from getFile and a file that does not exist give false.
            return DiskManager.getInstance().getFile(DATA_CACHE, key)?.exists() ?: false
        } catch (e: Throwable) {
        }
        return false
    }

    @Synchronized
    fun deleteCache(): Boolean {
        try {
            DiskManager.getInstance().delete(DATA_CACHE)
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reads the file into a buffer sized by available(), decodes it as UTF-8 and parses it as T. A
     * missing file or JSON that does not fit T returns null. Being inline, it runs outside the
     * instance lock.
     */
    inline fun <reified T> readObject(key: String): T? {
        var inputStream: FileInputStream? = null
        try {
            val file = DiskManager.getInstance().getFile(DATA_CACHE, key)
            inputStream = FileInputStream(file)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            val cacheContent = String(buffer, Charsets.UTF_8)

            return JSON.parseObject(cacheContent, T::class.java)
        } catch (e: Throwable) {
        } finally {
            IOUtils.closeStream(inputStream)
        }
        return null
    }

    @Synchronized
    fun writeCache(key: String, content: Any): Boolean {
        try {
            // The content is stored as UTF-8 JSON text from toJSONString, which is the same form
            // readObject parses.
            DiskManager.getInstance().createFile(
                DATA_CACHE,
                key,
                ByteArrayInputStream(
                    JSON.toJSONString(content).toByteArray(Charsets.UTF_8)
                )
            )
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    @Synchronized
    fun deleteCache(key: String): Boolean {
        try {
            // Returns File.delete()'s result, so a key with no file gives false.
            return DiskManager.getInstance().getFile(DATA_CACHE, key).delete()
        } catch (e: Throwable) {
        }
        return false
    }

    inline fun <reified T> readAssetObject(context: Context, key: String): T? {
        var inputStream: InputStream? = null
        try {
            // Keys resolve inside the meta_page_cache folder of the app's assets.
            inputStream = context.assets.open("meta_page_cache/$key")
            val cacheContent = IOUtils.inputStream2String(inputStream)

            return JSON.parseObject(cacheContent, T::class.java)
        } catch (e: Throwable) {
        } finally {
            IOUtils.closeStream(inputStream)
        }
        return null
    }

    /**
     * Holder object whose initialisation creates the single instance the first time get() is
     * called.
     */
    internal object InstanceHelper {
        val instance = CacheRepository()
    }

    companion object {
        @JvmStatic
        fun get() = InstanceHelper.instance
    }
}
