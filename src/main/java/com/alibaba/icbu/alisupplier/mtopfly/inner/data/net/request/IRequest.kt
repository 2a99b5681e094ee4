package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request

import android.net.Uri
import com.alibaba.fastjson.JSONObject

/**
 * One outgoing request, whatever channel sent it, in the form request matching compares.
 */
interface IRequest {
    val uri: Uri
    val api: String
    val method: String
    val headers: MutableMap<String, String>
    val params: JSONObject
    val bodyBytes: ByteArray?
}
