/*
 * Adapts a UC WebView WebResourceRequest to IRequest. It never carries a body, and only GET
 * requests yield params, parsed from the data query parameter.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.webview.export.WebResourceRequest

class UCWebviewResRequest(val request: WebResourceRequest) : IRequest {
    override val uri: Uri
        get() = request.url
    override val api: String by lazy {
        val path = uri.path ?: return@lazy ""
        // Paths shorter than three characters give an empty api rather than reaching substring,
        // and a path of exactly three, such as "/ab", also gives "".
        if (path.length < 3) {
            return@lazy ""
        }
        return@lazy path.substring(3)
    }

    override val method: String
        get() = request.method

    override val headers: MutableMap<String, String>
        get() = request.requestHeaders

    override val params: JSONObject by lazy {
        return@lazy if (method == "GET") {
            JSON.parseObject(uri.getQueryParameter("data"))
        } else {
            JSONObject()
        }
    }

    override val bodyBytes: ByteArray?
        get() = null
}
