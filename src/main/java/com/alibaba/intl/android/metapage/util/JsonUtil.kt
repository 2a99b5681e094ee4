/*
 * Reads and writes values along dot-separated key paths in nested fastjson objects. Each method
 * splits the path on ".", steps down one JSONObject per segment and stops at the first segment
 * that is missing. The two readers catch any Throwable, print it and return null. modifyByPath has
 * no catch, and it writes nothing when a parent object is missing.
 */
package com.alibaba.intl.android.metapage.util

import com.alibaba.fastjson.JSONObject

object JsonUtil {

    /**
     * For example, "a.b" on {"a":{"b":{}}} returns the inner object of "b". A path with one
     * segment is read straight from srcData, and a missing segment gives null.
     */
    @JvmStatic
    fun getJSONObjectByPath(path: String?, srcData: JSONObject?): JSONObject? {
        if (srcData == null || path == null)
            return null
        try {
            val paths = path.split(".")
            if (paths.size > 1) {
                var data: JSONObject? = null
                for (i in paths.indices) {
                    if (i == 0) {
                        // The elvis break leaves data null, so a missing first segment returns
                        // null.
                        data = srcData.getJSONObject(paths[0]) ?: break
                    } else {
                        data = data!!.getJSONObject(paths[i])
                        if (data == null) {
                            break
                        }
                    }
                }
                return data
            } else {
                return srcData.getJSONObject(path)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Only the last segment is read with getString, so "a.b.c" steps into a and then b, and
     * returns the string at c. A missing middle segment breaks the loop and falls through to the
     * final null.
     */
    @JvmStatic
    fun getJSONStringByPath(path: String?, srcData: JSONObject?): String? {
        if (srcData == null || path == null)
            return null
        try {
            val paths = path.split(".")
            if (paths.size > 1) {
                var data: JSONObject? = null
                for (i in paths.indices) {
                    when {
                        // This branch is reached only when there are two or more segments, so data
                        // was already set by the earlier steps.
                        i == paths.size - 1 -> // 说明是最后一个参数
                            return data!!.getString(paths[paths.size-1])
                        i == 0 -> {
                            data = srcData.getJSONObject(paths[0]) ?: break
                        }
                        else -> {
                            data = data!!.getJSONObject(paths[i])
                            if (data == null) {
                                break
                            }
                        }
                    }
                }
            } else {
                return srcData.getString(path)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * The loop stops one segment short and walks only to the parent, then puts value under the
     * last key. Parents that do not exist are not created, so the write is skipped.
     */
    @JvmStatic
    fun modifyByPath(path: String?, srcData: JSONObject?, value: String?) {
        if (srcData == null || path == null || value == null)
            return
        val paths = path.split(".")
        if (paths.size > 1) {
            var data: JSONObject? = null
            for (i in 0 until paths.size - 1) {
                if (i == 0) {
                    data = srcData.getJSONObject(paths[i]) ?: break
                } else {
                    data = data!!.getJSONObject(paths[i])
                    if (data == null) {
                        break
                    }
                }
            }
            data?.put(paths[paths.size-1], value)
        } else {
            srcData.put(path, value)
        }
    }
}
