/*
 * Runs an MTOP API call as version "1.0" over POST on the IO dispatcher and turns the outcome into
 * one of three MtopResponse kinds. The request is built from params and sent synchronously. When
 * the call succeeds, the data JSON is parsed with fastjson into outputClass. runCatching routes
 * any exception from sending or parsing to handleError, while a parsed object goes through
 * handleSuccess.
 */
package com.alibaba.icbu.alisupplier.common.utils.network

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import com.taobao.daldafen.desktop.mine.v4.tools.MtopEmptyResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopErrorResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object MtopUtil {
    suspend fun <T : IMtopData> executeMtop(
        api: String,
        outputClass: Class<T>,
        params: Map<String, Any?>? = null
    ): MtopResponse<T> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val body=JSONObject()
                val json=JSONObject()
                params?.forEach{
                    json.put(it.key,it.value)
                }
                body.put("api",api)
                body.put("param",json)

                val request = MtopRequestWrapper.build(api, "1.0", "POST")
                // Every params entry is sent as a request parameter, null values included.
                params?.forEach {
                    request.addRequestParameters(it.key, it.value)
                }
                val response = MtopClient.syncRequest(request)

                // An API failure or missing data gives null, which becomes MtopEmptyResponse; only
                // thrown exceptions become MtopErrorResponse.
                if (response?.isApiSuccess == true && response.dataJsonObject != null) {
                    JSON.parseObject(response.dataJsonObject.toString(), outputClass)
                } else {
                    null
                }
            }.fold(
                onSuccess = {
                    it?.handleSuccess() ?: MtopEmptyResponse()
                },
                onFailure = {
                    it.handleError()
                }
            )
        }
    }

    /**
     * Uses the data's own isDataEmpty check, so a parsed but empty payload is also reported as
     * MtopEmptyResponse.
     */
    private fun <T : IMtopData> T.handleSuccess(): MtopResponse<T> {
        return if (this.isDataEmpty()) {
            MtopEmptyResponse()
        } else {
            MtopSuccessResponse(this)
        }
    }

    /**
     * Prints the stack trace, then wraps the throwable (possibly null) in MtopErrorResponse.
     */
    private fun <T : IMtopData> Throwable?.handleError(): MtopResponse<T> {
        this?.printStackTrace()
        return MtopErrorResponse(this)
    }
}
