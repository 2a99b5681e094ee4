/*
 * Adapts an anet Request to IRequest. URI, method, headers and body pass straight through, while
 * api and params are each computed once, lazily.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request

import android.net.Uri
import anet.channel.request.Request
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.net.URLDecoder

class AnetRequest(val request: Request) : IRequest {

    override val uri: Uri by lazy {
        Uri.parse(request.urlString)
    }

    override val api: String by lazy {
        return@lazy uri.path?.substring(3) ?: ""
    }

    override val bodyBytes: ByteArray?
        get() = request.bodyBytes
    override val headers: MutableMap<String, String>
        get() = request.headers
    override val method: String
        get() = request.method

    override val params: JSONObject by lazy {
        val rawData = if (method == "POST") {
            // For POST, the body's first five characters are dropped, the rest is URL-decoded and
            // parsed, and a null body gives an empty JSONObject. GET reads the data query
            // parameter.
            URLDecoder.decode(String((bodyBytes ?: return@lazy JSONObject()), Charsets.UTF_8).substring(5))
        } else {
            uri.getQueryParameter("data")
        }
        return@lazy JSON.parseObject(rawData)
    }
}
