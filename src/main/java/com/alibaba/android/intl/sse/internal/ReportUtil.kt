/*
 * Sends a batch of message records and an app key to a fixed reporting endpoint. It does not wait
 * for the result. The whole payload is serialized to JSON and carried as one query parameter on a
 * GET request, with the device id in a header. Failures are ignored, and any response is only
 * closed.
 */
package com.alibaba.android.intl.sse.internal

import com.alibaba.android.intl.sse.EventSources
import com.alibaba.fastjson.JSONObject
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ReportUtil {
    private const val REPORT_SERVER = "https://report.example/message/receive/record"

    fun report(httpClient: OkHttpClient, msgs: List<JSONObject>, appKey: String) {
        val reportBody = JSONObject()
        reportBody["appkey"] = appKey
        reportBody["msg"] = msgs
        // If the endpoint string does not parse as a URL, the method returns without sending
        // anything.
        val reportUrl = REPORT_SERVER.toHttpUrlOrNull() ?: return
        val request: Request = Request.Builder()
            .addHeader("deviceId", EventSources.getDeviceId())
            .url(
                reportUrl.newBuilder()
                    .addQueryParameter("record", reportBody.toJSONString())
                    .build()
                    .toString()
            )
            .build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) {
                // Closing the response releases its connection, even though the body is never
                // read.
                response.close()
            }
        })
    }
}
