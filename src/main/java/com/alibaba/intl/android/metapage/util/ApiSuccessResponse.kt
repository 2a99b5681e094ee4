/*
 * Success result carrying the parsed response body, which may be null.
 */
package com.alibaba.intl.android.metapage.util

import com.alibaba.fastjson.JSONObject

data class ApiSuccessResponse(val body: JSONObject?) : ApiResponse()
