/*
 * Sends tracking events either to a delegate printer or, when there is no delegate or
 * enableSlsDelegate is false, directly to an SLS track endpoint as an HTTP GET whose query string
 * carries the event fields. updateSlsInfo parses a JSON token, checks its three fields, and then
 * rebuilds the track URL from them. It also keeps the raw text so that any delegate assigned later
 * gets the same info. Printing and level checks only pass through to the delegate, so without one
 * they do nothing. The class is its own OkHttp callback for the requests it queues.
 */
package com.obravex.meeting.impl.loggor

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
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

class InternalLoggerPrinterImpl(
    private val isDebuggable: Boolean,
    delegate: AMSDKLoggerPrinter?,
    private val enableSlsDelegate: Boolean = true
) : AMSDKLoggerPrinter, Callback {
    /**
     * Raw JSON of the last accepted SLS info, kept so that a newly assigned delegate can be given
     * it.
     */
    private var newSlsInfo: String? = null
    private var okHttpClient: OkHttpClient? = null
    /**
     * Default track URL, used until updateSlsInfo succeeds. It is nullable, and event sends
     * nothing while it is null.
     */
    private var slsUrlBuilder: HttpUrl? = AMSDKUrlUtils.getUrl("https://sls-project.example/logstores/client_info/track?APIVersion=0.6.0")
    private var clientAppId: String? = null
    private var slsClientInfo: AMSDKSLSTokenInfo? = null
    var delegatePrinter: AMSDKLoggerPrinter? = delegate
        set(value) {
            // 新的代理对象同步已保存的sls信息
            val slsInfo = newSlsInfo
            // Pushes the saved info to the new delegate before storing it, so that the new
            // delegate starts with the same SLS settings. Nothing is pushed when no info has been
            // accepted yet or when the delegate is being cleared.
            if (slsInfo != null && value != null) {
                value.updateSlsInfo(slsInfo)
            }
            field = value
        }

    override fun event(module: String, event: String, agent: String, params: Map<String, String>) {
        // With enableSlsDelegate false, events go straight to SLS even when a delegate is present.
        if (delegatePrinter == null || !enableSlsDelegate) {
            if (okHttpClient == null) {
                // The client is fetched lazily and cached. If the holder returns null, the event
                // is dropped and the fetch is tried again on the next call.
                okHttpClient = AMSDKInstanceHolder.getSlsClient()
            }
            if (okHttpClient != null && slsUrlBuilder != null) {
                val httpUrlBuilder = slsUrlBuilder!!.newBuilder()
                if (httpUrlBuilder != null) {
                    prepareParams(httpUrlBuilder, module, event, "ecology", agent, params)
                    val httpUrl = httpUrlBuilder.build()
                    // The request is asynchronous, and its outcome is handled by this object's
                    // onFailure and onResponse.
                    okHttpClient!!.newCall(Request.Builder().url(httpUrl).get().build()).enqueue(this)
                }
            }
        } else {
            delegatePrinter?.event(module, event, agent, params)
        }
    }

    override fun defaultEventLog(): Boolean {
        return super.defaultEventLog()
    }

    /**
     * 校验解析出的sls信息是否为空
     *
     * @param text 原始数据
     */
    private fun checkSlsInfo(slsClientInfo: AMSDKSLSTokenInfo?, text: String): Boolean {
        if (slsClientInfo == null) {
            if (isDebuggable) {
                IllegalArgumentException("check sls info failed, as data parsed is empty, original data:$text").printStackTrace()
            }
            return false
        }
        return true
    }

    fun updateClientAppId(clientAppId: String) {
        this.clientAppId = clientAppId
    }

    /**
     * 更新日志SLS相关信息，并同步给日志代理对象
     *
     */
    override fun updateSlsInfo(text: String): Boolean {
        // The delegate receives the text before validation, so it gets the info even when this
        // instance later rejects it.
        delegatePrinter?.let { it.updateSlsInfo(text) }
        val info = JSON.parseObject(text, AMSDKSLSTokenInfo::class.java)
        val meetingManagerImpl: AMSDKMeetingManagerImpl? = AMSDKInstanceHolder.meetingManager
        val meetingConfigs: AMSDKInternalMeetingConfigs? = meetingManagerImpl?.meetingConfigs
        val context = meetingConfigs?.appContext
        // Short-circuit order matters: checkSlsInfo runs first, which makes info!! safe. For
        // example, an empty logstore fails the second check and returns false, which leaves the
        // previous URL and info in place.
        if (!checkSlsInfo(info, text) || !checkNotNull(context, "logServiceEndpoint", info!!.logServiceEndpoint) || !checkNotNull(context, "logstore", info.logstore) || !checkNotNull(context, "project", info.project)) {
            return false
        }
        slsClientInfo = info
        newSlsInfo = text
        info.let { slsUrlBuilder = AMSDKUrlUtils.getUrl("https://" + it.project + "." + it.logServiceEndpoint + "/logstores/" + it.logstore + "/track?APIVersion=0.6.0") }
        return true
    }

    private fun checkNotNull(context: Context?, name: String, value: String?): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty. The stack trace is printed only when
        // a context exists and the app is debuggable.
        if (TextUtils.isEmpty(value)) {
            if (context != null && AMSDKSystemUtils.isDebuggable(context)) {
                IllegalArgumentException("check sls info failed, as $name is empty").printStackTrace()
            }
            return false
        }
        return true
    }

    override fun checkLoggable(level: AMSDKLoggerLevel): Boolean {
        // Without a delegate, every level is reported as not loggable.
        return if (delegatePrinter != null) delegatePrinter!!.checkLoggable(level) else false
    }

    /**
     * 打印info级别的日志。
     *
     * @param tag tag
     * @param msg 日志内容
     */
    override fun printInfo(tag: String, msg: String) {
        if (delegatePrinter != null) {
            delegatePrinter!!.printInfo(tag, msg)
        }
    }

    /**
     * 打印debug级别的日志。
     *
     * @param tag tag
     * @param msg 日志内容
     */
    override fun printDebug(tag: String, msg: String) {
        if (delegatePrinter != null) {
            delegatePrinter!!.printDebug(tag, msg)
        }
    }

    /**
     * 打印warn级别的日志。
     *
     * @param tag tag
     * @param msg 日志内容
     */
    override fun printWarn(tag: String, msg: String) {
        if (delegatePrinter != null) {
            delegatePrinter!!.printWarn(tag, msg)
        }
    }

    /**
     * 打印error级别的日志。
     *
     * @param tag tag
     * @param msg 日志内容
     */
    override fun printError(tag: String, msg: String, e: Throwable?) {
        if (delegatePrinter != null) {
            delegatePrinter!!.printError(tag, msg, e)
        }
    }

    /**
     * 把埋点参数拼接到sls上报地址上
     *
     * @param module 埋点的模块名
     * @param event  埋点的事件名
     * @param params 埋点上传的额外的参数
     */
    private fun prepareParams(builder: HttpUrl.Builder, module: String, event: String, projectName: String, agent: String, params: Map<String, String?>?) {
        if (params != null) {
            // Caller parameters are added first and the fixed keys are appended after them.
            // Because addQueryParameter appends, a caller key such as "module" ends up duplicated
            // rather than replaced. Entries with null values are skipped.
            for ((key, value) in params) {
                if (value != null) {
                    builder.addQueryParameter(key, value)
                }
            }
        }
        builder.addQueryParameter("module", module)
        builder.addQueryParameter("value", event)
        builder.addQueryParameter("project", projectName)
        builder.addQueryParameter("agent", agent)
        // Until updateClientAppId has been called, clientAppId is null and is passed as such.
        builder.addQueryParameter("clientAppId", clientAppId)
    }

    override fun onMeetingKeyEvent(
        event: String, success: Boolean, duration: Long,
        exception: Boolean, tags: String
    ) {
        if (delegatePrinter != null) {
            delegatePrinter!!.onMeetingKeyEvent(event, success, duration, exception, tags)
        }
    }

    /**
     * Failed uploads are only logged at debug level and are never retried.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.d("InternalLoggerPrinter", "onFailure", e)
    }

    override fun onResponse(call: Call, response: Response) {
        val responseBody = response.body
        // The body is closed only to release the connection, and its contents are ignored.
        if (responseBody != null) {
            responseBody.close()
        }
    }

    /**
     * @description sls 日志服务token组装可使用的字段和信息
     */
    class AMSDKSLSTokenInfo : Serializable, AMSDKProguardKeep {
        var project: String? = null
        var logstore: String? = null
        var logServiceEndpoint: String? = null
    }
}
