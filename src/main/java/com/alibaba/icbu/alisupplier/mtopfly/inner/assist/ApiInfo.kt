/*
 * Holds one captured call: API name, method, params, parsed response, start time and headers.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

import com.alibaba.fastjson.JSONObject

data class ApiInfo(
    var api: String,
    var method: String? = null,
    var params: JSONObject? = null,
    var result: JSONObject? = null,
    var startTime: Long,
    var headers: MutableMap<String, String>
)
