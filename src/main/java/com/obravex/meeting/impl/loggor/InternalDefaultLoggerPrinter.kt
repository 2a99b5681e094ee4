/*
 * Forwards log calls and key events to an optional delegate printer, and separately reports
 * tracking events as HTTP GET requests. updateSlsInfo parses a JSON string into a token info
 * object, checks its three fields, and rebuilds the target URL from them; until that succeeds, the
 * URL set at construction is used. event builds each request from that URL plus query parameters
 * and enqueues it on the holder's shared OkHttp client, with this printer as the callback, which
 * closes responses and ignores failures. Call updateClientAppId before sending events if
 * clientAppId should carry a value.
 */
package com.obravex.meeting.impl.loggor

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import java.io.IOException
import java.io.Serializable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * InternalDefaultLoggerPrinter
 * 内部默认的logger打印器
 */
internal class InternalDefaultLoggerPrinter(
    val isDebuggable: Boolean,
    val delegatePrinter: AMSDKLoggerPrinter?,
    val meetingContext: Context?
) : AMSDKLoggerPrinter, Callback {
    /**
     * Null until the first event call; it is fetched from the holder then, and fetched again on
     * later events while the holder returns null.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Sent as the clientAppId query parameter on every event; null until updateClientAppId is
     * called.
     */
    private var clientAppId: String? = null
    private var httpUrl: HttpUrl? = null
    /**
     * The last SLS info that passed every check; it is only written on success.
     */
    private var slsTokenInfo: AMSDKSLSTokenInfo? = null
    private fun validateSlsInfo(
        context: Context?,
        slsInfo: AMSDKSLSTokenInfo?,
        slsInfoString: String
    ): Boolean {
        // Null means the string did not parse into an object; debuggable builds throw with the raw
        // input, and other builds just return false.
        if (slsInfo == null) {
            if (isDebuggable) {
                throw IllegalArgumentException(
                    "check sls info failed, as data parsed is empty, original data:$slsInfoString"
                )
            }
            return false
        }
        return true
    }

    fun updateClientAppId(clientAppId: String) {
        this.clientAppId = clientAppId
    }

    override fun updateSlsInfo(slsInfoString: String): Boolean {
        val slsInfo = JSON.parseObject(slsInfoString, AMSDKSLSTokenInfo::class.java)
        val context = AMSDKInstanceHolder.meetingManager?.meetingConfigs?.appContext
        // The checks short-circuit in order: a null object stops before any field is read, then
        // endpoint, logstore and project must each be non-empty. Any failure returns false and
        // keeps the previous URL and token info.
        if (!(validateSlsInfo(context, slsInfo, slsInfoString)
                    && checkSlsField(
                context,
                "logServiceEndpoint",
                slsInfo?.logServiceEndpoint
            )
                    && checkSlsField(context, "logstore", slsInfo?.logstore)
                    && checkSlsField(context, "project", slsInfo?.project))
        ) {
            return false
        }
        slsTokenInfo = slsInfo
        slsTokenInfo?.let { tokenInfo ->
            val httpUrlTmp = AMSDKUrlUtils.getUrl(
                "https://" + tokenInfo.project + "." + tokenInfo.logServiceEndpoint
                        + "/logstores/"
                        + tokenInfo.logstore
                        + "/track?APIVersion=0.6.0"
            )
            httpUrl = httpUrlTmp
        }
        return true
    }

    private fun checkSlsField(context: Context?, name: String, slf: String?): Boolean {
        if (TextUtils.isEmpty(slf)) {
            // Only throws when a context is present and the app is in debug mode; a null context
            // always yields false.
            return if (context != null && AMSDKSystemUtils.isDebugMode(context)) {
                throw IllegalArgumentException("check sls info failed, as $name is empty")
            } else {
                false
            }
        }
        return true
    }

    override fun printInfo(tag: String, msg: String) {
        delegatePrinter?.printInfo(tag, msg)
    }

    override fun printDebug(tag: String, msg: String) {
        delegatePrinter?.printDebug(tag, msg)
    }

    override fun printWarn(tag: String, msg: String) {
        delegatePrinter?.printWarn(tag, msg)
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        delegatePrinter?.printError(tag, msg, throwable)
    }

    override fun checkLoggable(level: AMSDKLoggerLevel): Boolean {
        // With no delegate, every level's loggability falls back to the debuggable flag.
        return delegatePrinter?.checkLoggable(level) ?: isDebuggable
    }

    override fun onMeetingKeyEvent(
        processName: String, isStart: Boolean, timeStamp: Long,
        isFinish: Boolean, errorMessage: String
    ) {
        delegatePrinter?.onMeetingKeyEvent(processName, isStart, timeStamp, isFinish, errorMessage)
    }

    override fun event(mod: String, uri: String, spm: String, args: Map<String, String>) {
        // The spm value is dropped, and uri is sent as the event value.
        event(mod, uri, args)
    }

    fun event(module: String, event: String, params: Map<String, String>?) {
        // The holder's shared client is fetched on the first event.
        if (okHttpClient == null) {
            okHttpClient = AMSDKInstanceHolder.getClient(false)
        }
        // Without a client or URL the event is dropped, not queued.
        if (okHttpClient != null && httpUrl != null) {
            val urlBuilder = httpUrl!!.newBuilder()
            addQueryParams(urlBuilder, module, event, params)
            val request: Request = Request.Builder().url(urlBuilder.build()).get().build()
            // The call runs asynchronously and reports back to this printer's onFailure or
            // onResponse.
            okHttpClient!!.newCall(request).enqueue(this)
        }
    }

    private fun addQueryParams(
        httpUrl: HttpUrl.Builder,
        module: String,
        event: String,
        params: Map<String, String>?
    ) {
        // Caller params go first, and the fixed keys are appended after them rather than replacing
        // them, so a caller key such as module appears twice in the query.
        params?.entries?.forEach {
            it.value.let { value ->
                httpUrl.addQueryParameter(it.key, value)
            }
        }
        httpUrl.addQueryParameter("module", module)
        httpUrl.addQueryParameter("value", event)
        httpUrl.addQueryParameter("project", "ecology")
        httpUrl.addQueryParameter("agent", "MeetingSDK_Android")
        httpUrl.addQueryParameter("clientAppId", clientAppId)
    }

    /**
     * Tracking failures are ignored, with no retry.
     */
    override fun onFailure(call: Call, e: IOException) {}
    override fun onResponse(call: Call, response: Response) {
        // Closing the response releases its body and connection back to OkHttp.
        response.close()
    }
    /**
     * Filled by fastjson from the SLS JSON; any field whose key is missing stays null.
     */
    class AMSDKSLSTokenInfo : Serializable, AMSDKProguardKeep {
        var project: String? = null
        var logstore: String? = null
        var logServiceEndpoint: String? = null
    }

    /**
     * Runs after the property initializers above, so httpUrl's null initializer does not overwrite
     * this default URL; events use it until updateSlsInfo succeeds.
     */
    init {
        httpUrl =
            AMSDKUrlUtils.getUrl("https://logs.example/logstores/client_info/track?APIVersion=0.6.0")
    }
}
