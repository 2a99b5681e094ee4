/*
 * Serializes an object to JSON only while isDebug is set, gzips it, Base64-encodes it without line
 * breaks and logs it to logcat inside a JSON wrapper carrying name and tag. Encoded payloads of
 * 3500 characters or more are split across several log lines. The shared hash and total page count
 * tie those lines together.
 */
package com.alibaba.unittest

import android.util.Base64
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializeConfig
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo
import com.alibaba.im.common.model.im.IcbuMessageExtraInfoWrapper
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import kotlin.math.ceil
import kotlin.math.min

private const val TAG = "UnitTestMockUtil"
/**
 * Maximum encoded characters per log line; for example, 8000 characters give ceil(8000 / 3500) = 3
 * pages of 3500, 3500 and 1000.
 */
private const val pageSize = 3500

var isDebug: Boolean = false

fun compressStrByGZip(str: String): String {
    val bos = ByteArrayOutputStream()
    GZIPOutputStream(bos).use {
        it.write(str.toByteArray())
    }
    // NO_WRAP keeps the Base64 text free of line breaks, so each page goes out as one unbroken
    // string.
    return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
}

fun recordMockData(
    tag: String,
    name: String,
    data: Any,
    vararg features: SerializerFeature
) {
    if (!isDebug) {
        return
    }
    // Registers these serializers on the global config on every debug call, which affects all
    // later fastjson serialization in the process.
    SerializeConfig.getGlobalInstance().put(IcbuMessageExtraInfo::class.java, IcbuMessageExtraInfo.ExtraInfoSerializer())
    SerializeConfig.getGlobalInstance()
        .put(IcbuMessageExtraInfoWrapper::class.java, IcbuMessageExtraInfo.ExtraInfoSerializer())
    // Without caller features, the defaults write class names and turn off circular-reference
    // detection.
    val feature = if (features.isNotEmpty()) {
        features
    } else {
        arrayOf(SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteClassName)
    }

    val logString = JSON.toJSONString(data, *feature)
    val compressedLogString = compressStrByGZip(logString)

    val logWrapper = mutableMapOf<String, Any>()
    logWrapper["name"] = name
    logWrapper["tag"] = tag

    if (compressedLogString.length < pageSize) {
        logWrapper["data"] = compressedLogString
        Log.d(TAG, JSON.toJSONString(logWrapper))
    } else {
        // Split the compressed data into pages of pageSize characters sharing one hash
        val totalPage = ceil(compressedLogString.length * 1.0 / pageSize).toInt()
        logWrapper["totalPage"] = totalPage
        for (pageIndex in 0 until totalPage) {
            logWrapper["hash"] = compressedLogString.hashCode()
            logWrapper["pageIndex"] = pageIndex
            logWrapper["data"] = compressedLogString.substring(
                pageIndex * pageSize,
                min((pageIndex + 1) * pageSize, compressedLogString.length)
            )
            Log.d(TAG, JSON.toJSONString(logWrapper))
        }
    }
}
