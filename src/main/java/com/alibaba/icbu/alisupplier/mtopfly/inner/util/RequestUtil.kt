/*
 * Helpers for request data: expanding JSON stored as strings inside JSON objects, flattening
 * nested parameter maps into dotted key lists, and recognising mtop calls from a URL or an api
 * string. parseJsonRecursive changes and returns the same object it receives.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import android.text.TextUtils
import anet.channel.request.Request
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.IRequest

internal object RequestUtil {
    /**
     * Prefixed by getFlatParamKeys to keys whose value is itself a map.
     */
    const val JSON_BRANCH_PREFIX = "JSON_BRANCH-"

    private fun tryToJsonObject(obj: Any?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (obj is JSONObject) {
            return obj
        }

        // Values that are not JSONObjects are turned into text and are only parsed when that text
        // contains "{", so plain numbers and words skip parsing.
        val str = obj.toString()
        if (str.contains("{").not()) {
            return null
        }

        return try {
            JSON.parseObject(str)
        }catch (e: Throwable) {
            null
        }
    }

    /**
     * With a DSL map, only keys whose DSL entry is itself a JSONObject are expanded, and maxDepth
     * is passed down but not checked. Without a DSL map, expansion stops once maxDepth reaches 0,
     * so the default of 2 expands two nested levels.
     */
    fun parseJsonRecursive(json: JSONObject, paramsDSLMap: Map<String, Any?>?, maxDepth: Int = 2): JSONObject {
        for ((k,v) in json.entries) {
            if (paramsDSLMap != null) {
                if (paramsDSLMap[k] is JSONObject) {
                    val subObj = tryToJsonObject(obj = v)
                    if (subObj != null) {
                        json[k] = parseJsonRecursive(subObj, paramsDSLMap[k] as JSONObject, maxDepth - 1)
                    }
                }
            } else {
                if (maxDepth > 0) {
                    val subObj = tryToJsonObject(obj = v)
                    if (subObj != null) {
                        json[k] = parseJsonRecursive(subObj, null, maxDepth - 1)
                    }
                }
            }
        }
        return json
    }


    fun getFlatParamKeys(
        params: Map<String, Any?>,
        keys: MutableList<String> = mutableListOf(),
        base: String = ""
    ): List<String>{
        for ((k, v) in params) {
            // For example, {"a":{"b":1},"c":2} yields ["JSON_BRANCH-a","a.b","c"].
            val nKey = if(base.isNotEmpty()) "$base.$k" else k

            if (v is Map<*, *>) {
                keys.add(JSON_BRANCH_PREFIX + nKey)
                getFlatParamKeys(v as Map<String, Any>, keys, nKey)
            } else {
                keys.add(nKey)
            }
        }
        return keys
    }

    fun getMtopApiFromRequest(request: Request): String? {
        val url = request.urlString
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val arrays = url.split("/".toRegex())
        // drop trailing empty segments
        val index = arrays.indexOfLast { it.isNotEmpty() }
        val n = arrays.run {
            if (index < 0) emptyList() else take(index + 1)
        }.toTypedArray()

        if (n.size > 4 && n[3] == "gw" && n[4].startsWith("mtop.")) {
            return n[4]
        }

        return null
    }

    fun isMtopRequest(request: IRequest): Boolean {
        return request.api.contains("/mtop.")
    }
}
