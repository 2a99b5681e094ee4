/*
 * Reads a query value by a dotted key. The first segment names the parameter, which is looked up
 * in the URI and then in its fragment parsed as a URI. The rest of the key is a JSON path.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import android.net.Uri
import com.alibaba.fastjson.JSON

internal object UriUtil {

    fun getQueryValue(uri: Uri, key: String): String? {
        val pks = key.split(".")
        var qV: String? = uri.getQueryParameter(pks.first()) ?: ""
        if (qV.isNullOrEmpty()) {
            try {
                val fragment = uri.fragment
                if ((fragment?.length ?: 0) > 0){
                    qV = Uri.parse(uri.fragment).getQueryParameter(pks.first()) ?: ""
                }
            } catch (e: Throwable){
                // ignore
            }
        }

        if (pks.size != 1) {
            // For example, "p.a.b" parses parameter p as JSON and returns its a.b value as text,
            // or null on any error.
            qV = try { JsonUtil.path(JSON.parseObject(qV), key.removePrefix("${pks.first()}."))?.toString() } catch (e: Exception) { null }
        }

        return qV
    }
}
