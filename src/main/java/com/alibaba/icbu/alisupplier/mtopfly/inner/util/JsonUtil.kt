/*
 * Walks a fastjson tree along a dot-separated path, stepping into object keys or array indices,
 * and returns null as soon as a step cannot be resolved.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

internal object JsonUtil {

    fun path(json: JSONObject, path: String): Any? {
        var cursor: Any? = json

        // For example, "a.0.b" on {"a":[{"b":1}]} reads a, then index 0, then b, and returns 1.
        for (key in path.split(".")) {
            cursor = when(cursor) {
                is JSONObject -> {
                    cursor[key]
                }
                is JSONArray -> {
                    val index = key.toIntOrNull()
                    if (index != null) cursor.getOrNull(index) else null
                }
                else -> {
                    null
                }
            }

            if (cursor == null) {
                break
            }
        }

        return cursor
    }
}
