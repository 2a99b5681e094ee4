/*
 * Runs a named mtop API call on the IO dispatcher and turns the outcome into an MtopResponse.
 * executeMtop adds each param to a version 1.0 POST request, sends it synchronously and parses the
 * returned data JSON into outputClass. A failed API flag, missing data or data whose isDataEmpty
 * is true yields MtopEmptyResponse, any exception yields MtopErrorResponse, and otherwise the
 * result is MtopSuccessResponse.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object MtopUtil {

    private fun <T : IMtopData> handleError(e: Throwable?): MtopResponse<T> {
        e?.printStackTrace()
        return MtopErrorResponse(e)
    }

    private fun <T : IMtopData> handleSuccess(data: T): MtopResponse<T> {
        return if (data.isDataEmpty()) {
            MtopEmptyResponse()
        } else {
            MtopSuccessResponse(data)
        }
    }

    suspend fun <T : IMtopData> executeMtop(
        api: String,
        outputClass: Class<T>,
        params: Map<String, Any?>? = null
    ): MtopResponse<T> {
        return withContext(Dispatchers.IO) {
            // Exceptions from building, sending or parsing the request go to the failure branch of
            // the fold below.
            kotlin.runCatching {
                val apiParamJo = JSONObject()
                params?.forEach {
                    apiParamJo.put(it.key, it.value)
                }
                val requestJson = JSONObject()
                requestJson.put("api", api)
                requestJson.put("param", apiParamJo)
                val mtopRequest =
                    MtopRequestWrapper.build(api, "1.0", "POST")
                params?.forEach { mtopRequest.addRequestParameters(it.key, it.value) }
                val mtopResult = MtopClient.syncRequest(mtopRequest)
                // A null result or isApiSuccess being false both give null here, and null later
                // maps to an empty response rather than to an error.
                if (mtopResult?.isApiSuccess == true) {
                    mtopResult.dataJsonObject?.let {
                        JSON.parseObject(it.toString(), outputClass)
                    }
                } else {
                    null
                }
            }.fold({
                if (it == null) {
                    MtopEmptyResponse()
                } else {
                    handleSuccess(it)
                }
            }, {
                handleError(it)
            })
        }
    }
}
