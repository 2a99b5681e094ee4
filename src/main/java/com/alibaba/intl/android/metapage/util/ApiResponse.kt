/*
 * Turns network outcomes into one sealed result type: a throwable or an unsuccessful response
 * becomes ApiErrorResponse, and a successful response or a ready JSONObject becomes
 * ApiSuccessResponse. Callers then branch on just these two subclasses.
 */
package com.alibaba.intl.android.metapage.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.mtop.MtopException
import com.alibaba.intl.android.mtop.MtopResponseWrapper

sealed class ApiResponse {
    companion object {
        fun create(error: Throwable): ApiErrorResponse {
            // MtopException keeps its own error code, while any other throwable gets an empty
            // code. Both fall back to "unknown error" when no message is present.
            return when (error) {
                is MtopException -> ApiErrorResponse(error.errorCode?:"", error.errorMsg?:"unknown error")
                else -> {
                    ApiErrorResponse("", error.message ?: "unknown error")
                }
            }
        }

        fun createForObject(jsonObject : JSONObject) : ApiResponse {
            return ApiSuccessResponse(jsonObject)
        }

        fun create(response: MtopResponseWrapper): ApiResponse {
            return if (response.isApiSuccess) {
                ApiSuccessResponse(JSON.parseObject(response.dataAsJsonString))
            } else {
                ApiErrorResponse(response.retCode?:"", response?.retMsg?:"unknown error")
            }
        }
    }
}
