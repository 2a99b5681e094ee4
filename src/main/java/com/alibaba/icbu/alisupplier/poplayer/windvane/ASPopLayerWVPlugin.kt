/*
 * Bridges JavaScript calls from a PopLayer web page to the native ASPopLayerWebView that hosts it,
 * so the page can show or close itself, read request data and change how the layer behaves.
 * WindVane calls execute with an action name and a parameter string. execute looks up the view
 * through a weak reference, picks a branch by action, works on the view or its pop request, and
 * answers through the callback context. Every branch runs inside one try block, so any parse or
 * cast failure is logged and turned into callback.error with a false return. Meta-config updates
 * go to jsUpdateMetaConfig, which can send configure events back to the page.
 */
package com.alibaba.icbu.alisupplier.poplayer.windvane

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.webview.WVRenderPolicy
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerWebView
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper
import com.alibaba.poplayer.track.UserTrackManager
import com.alibaba.poplayer.track.module.OnePopModule
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.alibaba.poplayer.utils.PopLayerLog

import java.lang.ref.WeakReference
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * WindVane API plugin bound to one popup view; each JS call to this plugin arrives in execute.
 */
class ASPopLayerWVPlugin(popLayerWebView: ASPopLayerWebView) : WVApiPlugin() {

    /**
     * Held weakly so the plugin does not keep the view alive; once the view is collected, execute
     * returns false on every call.
     */
    private val mPopLayerWebView = WeakReference<ASPopLayerWebView>(popLayerWebView)

    /**
     * Returns true when the action was handled and answered, and false when the view or web view
     * is gone, the action is unknown, a required request is missing, or an exception was caught.
     * On the first of these cases the callback is never invoked.
     */
    override fun execute(action: String?, params: String, callback: WVCallBackContext): Boolean {
        val popLayerWebView = mPopLayerWebView.get()

        if (popLayerWebView?.webView == null) {
            return false
        }
        try {
            val uuid = popLayerWebView.getUUID()

            // Taken once per call and reused as tracking data by the display, increaseReadTimes
            // and trackEvent branches.
            val trackDatas =
                HuDongPopRequest.getConfigFromRequest(popLayerWebView.getPopRequest())
            PopLayerLog.LogiTrack(
                "webJSBridge",
                uuid,
                "PopLayerWVPlugin.receive action=%s params=%s",
                action,
                params
            )
            // Dispatches on the raw action string; a null action matches no case and falls to the
            // else branch.
            when (action) {
                "display" -> {
                    popLayerWebView.displayMe()
                    PopLayerLog.Logi("PopLayerWVPlugin.jsDisplay.success")
                    callback.success()

                    // Tracking records which bridge action ran, for which popup uuid, under the
                    // attached activity name, or an empty name when there is no request.
                    val trackMap = mapOf<String, String?>(
                        "webviewJsBridgeInvoke" to action,
                        "uuid" to uuid
                    )
                    UserTrackManager.instance()
                        .trackAction(
                            "webJSBridge", popLayerWebView.popRequest?.attachActivityName
                                ?: "", trackDatas, trackMap
                        )
                    return true
                }

                "close" -> {
                    // Defaults stay in place when params is not a JSON object or parsing stops
                    // partway, so close still runs with whatever was read before the failure.
                    var reason: String? = null
                    var errorMessage: String? = null
                    var errorInfo: String? = null
                    var userResult: String? = null
                    var loadMaterialCostTime = 0L
                    var mtopCostTime = 0L
                    var contentId: String? = null
                    var onePopExtras: String? = null
                    try {
                        val jsonObject = JSON.parseObject(params)
                        // fastjson getString yields null for a missing key, so a missing or empty
                        // reason becomes commonJsClose, while empty error fields become null.
                        reason = jsonObject.getString("reason") ?: "commonJsClose"
                        errorMessage = jsonObject.getString("errorMessage")
                        errorInfo = jsonObject.getString("errorInfo")
                        userResult = jsonObject.getString("userResult")

                        reason = if (TextUtils.isEmpty(reason)) "commonJsClose" else reason
                        errorMessage = if (TextUtils.isEmpty(errorMessage)) null else errorMessage
                        errorInfo = if (TextUtils.isEmpty(errorInfo)) null else errorInfo
                        contentId = jsonObject.getString("contentId")
                        // getLongValue gives 0 for a missing key, so absent timings are recorded
                        // as 0.
                        loadMaterialCostTime = jsonObject.getLongValue("loadMaterialCostTime")
                        mtopCostTime = jsonObject.getLongValue("mtopCostTime")
                        onePopExtras = jsonObject.getString("onePopExtras")
                    } catch (e: Throwable) {
                        PopLayerLog.dealException("PopLayerWVPlugin.close.parseParam.error.", e)
                    }

                    // contentId only overwrites the view's value when the page sent a non-empty
                    // one.
                    if (!TextUtils.isEmpty(contentId)) {
                        popLayerWebView.contentId = contentId
                    }

                    // onePopExtras arrives as a JSON text inside the params and is parsed
                    // separately; a bad value is only logged and does not stop the close.
                    if (!TextUtils.isEmpty(onePopExtras)) {
                        try {
                            val jsonObject = JSON.parseObject(onePopExtras)
                            popLayerWebView.putOnePopExtras(jsonObject)
                        } catch (e: Throwable) {
                            PopLayerLog.dealException(
                                "PopLayerWVPlugin.close.putOnePopExtras.error.",
                                e
                            )
                        }
                    }

                    // The two times from the page are passed to both pairs of timeline arguments.
                    popLayerWebView.setViewTimeLineTime(
                        loadMaterialCostTime, mtopCostTime,
                        loadMaterialCostTime, mtopCostTime
                    )
                    // Timings and the user result are written to the view before close is called.
                    popLayerWebView.userResultInTrack = userResult
                    popLayerWebView.close(
                        OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                        reason,
                        errorMessage,
                        errorInfo
                    )
                    PopLayerLog.Logi("PopLayerWVPlugin.jsClose.success")
                    callback.success()
                    return true
                }

                "getPopCheckReturn" -> {
                    // Returns the stored pop-check response wrapped as a JSON object, or an error
                    // reply with message "data is null" when there is no request or no response.
                    val popRequest = popLayerWebView.popRequest
                    val mPopCheckResponse = popRequest?.popCheckResponse
                    val wvResult = WVResult()
                    if (mPopCheckResponse != null) {
                        wvResult.setData(JSONObject(mPopCheckResponse))
                        callback.success(wvResult)
                    } else {
                        wvResult.addData("message", "data is null")
                        callback.error(wvResult)
                    }
                    return true
                }

                "getLocalCrowdReturn" -> {
                    // Same shape as getPopCheckReturn, but for the crowd check response.
                    val popRequest = popLayerWebView.popRequest

                    val mPopCrowdCheckResponse = popRequest?.crowdPopCheckResponse
                    val wvResult = WVResult()
                    if (mPopCrowdCheckResponse != null) {
                        wvResult.setData(JSONObject(mPopCrowdCheckResponse))
                        callback.success(wvResult)
                    } else {
                        wvResult.addData("message", "data is null")
                        callback.error(wvResult)
                    }
                    return true
                }

                "navToUrl" -> {
                    PopLayerLog.Logi("PopLayerWVPlugin.jsNavToUrl?params=%s", params)
                    // JSONTokener plus a cast means params must be a JSON object; any other value
                    // throws a ClassCastException, which the outer catch turns into an error
                    // reply. getString throws when url is missing.
                    val jsonObject = JSONTokener(params).nextValue() as JSONObject
                    val url = jsonObject.getString("url")
                    // The click is recorded before navigation starts.
                    popLayerWebView.statLayerClick(url)
                    popLayerWebView.navToUrl(url)
                    callback.success()
                    return true
                }
                "setModalThreshold" -> {
                    val jsonObject = JSONTokener(params).nextValue() as JSONObject
                    // modalThreshold is a fraction scaled to 0..255 and truncated; for example 0.5
                    // becomes 127 because 127.5 is cut down. getDouble throws when the key is
                    // missing or not numeric.
                    val modalThresholdDouble = jsonObject.getDouble("modalThreshold")

                    popLayerWebView.setPenetrateAlpha((modalThresholdDouble * 255).toInt())

                    callback.success()

                    PopLayerLog.LogiTrack(
                        "webJSBridge",
                        uuid,
                        "PopLayerWVPlugin.jsSetModalThreshold.success?modalThreshold=%s",
                        modalThresholdDouble
                    )

                    return true
                }

                "enableRealTimeTouchMode" -> {
                    val jsonObject = JSONTokener(params).nextValue() as JSONObject
                    // A missing key counts as true, so the default is real-time touch and the
                    // cache mark is off; sending false turns the mark on.
                    val realTimeTouchMode = jsonObject.optBoolean("realTimeTouchMode", true)

                    var useMark = !realTimeTouchMode
                    popLayerWebView.setUseCacheMark(useMark)

                    callback.success()
                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsEnableRealTimeTouchMode.success?realTimeTouchMode=%s",
                        realTimeTouchMode
                    )
                    return true
                }

                "increaseReadTimes" -> {
                    // Without a pop request the call fails with "request is null" and returns
                    // false, so nothing is counted or tracked.
                    if (popLayerWebView.getPopRequest() == null) {
                        callback.error("request is null")
                        return false
                    }
                    popLayerWebView.increaseReadTimes()
                    callback.success()
                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsIncreaseReadTimes.success"
                    )
                    val trackMap = mapOf<String, String?>(
                        "webviewJsBridgeInvoke" to action,
                        "uuid" to uuid
                    )
                    UserTrackManager.instance()
                        .trackAction(
                            "webJSBridge", popLayerWebView.popRequest?.attachActivityName
                                ?: "", trackDatas, trackMap
                        )
                    return true
                }
                "finishPop" -> {
                    // Same null-request rule as increaseReadTimes, then the request itself is told
                    // to finish.
                    val popRequest = popLayerWebView.getPopRequest()
                    if (popRequest == null) {
                        callback.error("request is null")
                        return false
                    }
                    popRequest.finishPop()
                    callback.success()
                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsFinishPop.success"
                    )
                    return true
                }

                "getPopLayerVersion" -> {
                    // The version is wrapped in literal double quotes before being stored as a
                    // JSON string value; for a version x the reply carries "PopLayer/x" with those
                    // quotes escaped inside.
                    val version = String.format("\"PopLayer/%s\"", PopLayer.getReference().version)
                    val jsonObj = JSONObject()
                    jsonObj.put("version", version)
                    val nativeInfo = jsonObj.toString()
                    callback.success(nativeInfo)
                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsPopLayerVersion.success?version=%s", version
                    )
                    return true
                }

                "getTriggerEventInfo" -> {
                    val nativeJsonObj = JSONObject()
                    val popRequest = popLayerWebView.getPopRequest()

                    // A missing request or event gives empty strings for uri and param rather than
                    // nulls.
                    val uri = popRequest?.event?.uri ?: ""
                    nativeJsonObj.put("uri", uri)
                    val param = popRequest?.event?.param ?: ""
                    nativeJsonObj.put("param", param)
                    val nativeJsonString = nativeJsonObj.toString()
                    callback.success(nativeJsonString)
                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsGetTriggerEventInfo.success?nativeInfo=%s",
                        nativeJsonString
                    )
                    return true
                }

                "getPopConfigInfo" -> {
                    val resObj = WVResult()
                    val popRequest = popLayerWebView.getPopRequest()
                    // With no request or config JSON the empty string reaches JSONObject(""),
                    // which throws; the outer catch then answers with an error.
                    val dataJSONStr = popRequest?.configItem?.json ?: ""
                    resObj.addData("result", JSONObject(dataJSONStr))
                    callback.success(resObj)
                    return true
                }
                "info" -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("model", Build.MODEL)
                    val jsonObjStr = jsonObj.toString()
                    PopLayerLog.Logi("PopLayerWVPlugin.jsInfo?jsonObj=%s", jsonObjStr)
                    callback.success(jsonObjStr)
                    return true
                }
                "trackEvent" -> {
                    // The whole raw params string is tracked under the single key "params" and is
                    // not parsed.
                    val trackEventParams: MutableMap<String, String> = HashMap()
                    val param = params
                    trackEventParams["params"] = param

                    val popRequest = popLayerWebView.getPopRequest()
                    // The tracking page is the event's current page, else the attached activity
                    // name, else an empty string.
                    val trackPage = popRequest?.event?.curPage ?: popLayerWebView.getPopRequest()?.attachActivityName ?: ""

                    UserTrackManager.instance().trackAction("trackevent", trackPage, trackDatas, trackEventParams)
                    val wvResult = WVResult()
                    callback.success(wvResult)
                    return true
                }

                "setHardwareAccelerationEnable" -> {
                    val jsonObject = JSONTokener(params).nextValue() as JSONObject
                    // Acceleration is turned on only when the page asks for it and WindVane's
                    // render policy does not disable hardware rendering in layers; a missing
                    // enable key counts as false.
                    val jsEnable = jsonObject.optBoolean("enable", false)
                    val windvaneEnable = !WVRenderPolicy.shouldDisableHardwareRenderInLayer()
                    popLayerWebView.setHardwareAcceleration(jsEnable && windvaneEnable)
                    callback.success()

                    PopLayerLog.LogiTrack(
                        "webJSBridge", uuid,
                        "PopLayerWVPlugin.jsSetHardwareAccelerationEnable?enable=%s isWindvaneEnable=%s",
                        jsEnable, windvaneEnable
                    )

                    return true
                }
                "getFrequencyInfo" -> {
                    val popRequest = popLayerWebView.getPopRequest()
                    // A missing request or config item is an error with a false return, while
                    // missing frequency info further down is an error with a true return.
                    if (popRequest?.configItem == null) {
                        callback.error()
                        return false
                    }
                    val popFIndoLayer = PopFrequencyInfoFileHelper.instance().getFrequencyInfo(popRequest.configItem)
                    if (popFIndoLayer == null) {
                        callback.error()
                        return true
                    }
                    val wvResult = WVResult()
                    val curFrequencyIndex = popFIndoLayer.curFIndex
                    wvResult.addData("curFrequencyIndex", curFrequencyIndex)

                    var curIndexPopTimes: Long = 0
                    // The pop count for the current frequency index defaults to 0 when the map has
                    // no entry for that index.
                    if (popFIndoLayer.popInfoMap.containsKey(popFIndoLayer.curFIndex)) {
                        curIndexPopTimes = popFIndoLayer.popInfoMap[popFIndoLayer.curFIndex]?.toLong() ?: 0
                    }
                    wvResult.addData("curFrequencyPopTimes", curIndexPopTimes)

                    // The remaining count is added only when a freq config exists. For example,
                    // freqMaxCount 3 with 1 pop so far reports 2. Nothing stops the result from
                    // going negative.
                    val hasFreq = popRequest.configItem.freq != null
                    if (hasFreq) {
                        val curIndexRemPopTimes = popRequest.configItem.freq.freqMaxCount - curIndexPopTimes
                        wvResult.addData("curFrequencyRemainPopTimes", curIndexRemPopTimes)
                    }

                    callback.success(wvResult)
                    return true
                }
                "trackTimeLineCostTime" -> {
                    // optLong defaults each missing timing to 0; unlike close, all four timings
                    // here come from the page.
                    val jsonObject = JSONObject(params)
                    val prepareCostTime = jsonObject.optLong("prepareCostTime")
                    val requestCostTime = jsonObject.optLong("requestCostTime")
                    val loadMaterialCostTime = jsonObject.optLong("loadMaterialCostTime")
                    val mtopCostTime = jsonObject.optLong("mtopCostTime")
                    popLayerWebView.setViewTimeLineTime(
                        prepareCostTime, requestCostTime,
                        loadMaterialCostTime, mtopCostTime
                    )
                    callback.success(WVResult())
                    return true
                }
                "recordUserBehavior" -> {
                    // The user result may be null when the key is missing, and it is stored on the
                    // view as is.
                    val jsonObject = JSON.parseObject(params)
                    popLayerWebView.userResultInTrack = jsonObject.getString("userResult")
                    val wvResult = WVResult()
                    callback.success(wvResult)
                    return true
                }

                "updateMetaConfig" -> {
                    // The helper's JSONException is not caught there but by the catch block below.
                    return jsUpdateMetaConfig(callback, params, popLayerWebView)
                }

                "fireEvent" -> {
                    // Only checks that operationName is present: empty gives an error reply,
                    // anything else a success reply. Both return true, and no other work is done
                    // here.
                    PopLayerLog.Logi("PopLayerWVPlugin.jsOperateMasterView.params{%s}", params)
                    val jsonObject = JSONObject(params)
                    val operationName = jsonObject.optString("operationName", "")
                    if (operationName.isEmpty()) {
                        callback.error()
                        return true
                    }
                    callback.success()
                    return true
                }

                "operateTrackingView" -> {
                    // Needs both groupId and operationName to be non-empty. It only answers
                    // success or error and does not act on the view.
                    PopLayerLog.Logi("PopLayerWVPlugin.jsOperateTrackingView.params{%s}", params)
                    val jsonObject = JSONObject(params)
                    val groupId = jsonObject.optString("groupId", "")
                    val operationName = jsonObject.optString("operationName", "")
                    if (groupId.isEmpty() || operationName.isEmpty()) {
                        callback.error()
                        return true
                    }
                    callback.success()
                    return true
                }

                "setAlphaMode" -> {
                    // Acknowledged with success and nothing else.
                    callback.success()
                    return true
                }

                "isSoundOff" -> {
                    val context = popLayerWebView.context
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val currentVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                    val currentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                    val currentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
                    val currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    val currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                    val jsonObj = JSONObject()
                    // predictiveSoundOff is true when the system, ring or music stream is at 0;
                    // for example music 0 with ring 5 gives true. Voice and alarm volumes are
                    // reported but do not affect the flag.
                    jsonObj.put("predictiveSoundOff", currentSystemVolume == 0 || currentRingVolume == 0 || currentMusicVolume == 0)
                        .put("voice", currentVoiceVolume)
                        .put("system", currentSystemVolume)
                        .put("ring", currentRingVolume)
                        .put("music", currentMusicVolume)
                        .put("alarm", currentAlarmVolume)
                    val nativeJsonString = jsonObj.toString()
                    callback.success(nativeJsonString)
                    return true
                }

                else -> {
                    // Unknown actions are answered with an error and reported as unhandled.
                    callback.error()
                    return false
                }
            }
        } catch (throwable: Throwable) {
            // Catches any failure from the branches above, including JSON parse errors and bad
            // casts, so the page always gets an error reply in that case.
            PopLayerLog.dealException(throwable.toString(), throwable)
            callback.error()
            return false
        }
    }

    /**
     * Applies each recognised key in params (modalThreshold, embed, showCloseBtn) on its own and
     * counts how many succeeded. It answers success if at least one did, otherwise it sends a
     * Configure.Error event to the page and answers error. It always returns true; only invalid
     * params JSON escapes, as a JSONException.
     */
    @Throws(JSONException::class)
    private fun jsUpdateMetaConfig(callback: WVCallBackContext, params: String, popLayerWebView: ASPopLayerWebView): Boolean {
        PopLayerLog.Logi("PopLayerWVPlugin.jsUpdateMetaConfig.params{%s}", params)
        val jsonObject = JSONObject(params)

        var hasSuccessUpdate = 0
        val webView = popLayerWebView.webView
        // optString turns a numeric value such as 0.3 into the text "0.3", so both numbers and
        // numeric strings are accepted.
        val modalThreshold = jsonObject.optString("modalThreshold")
        if (!TextUtils.isEmpty(modalThreshold)) {
            try {
                // A value that is not numeric throws here; that is logged, not counted, and the
                // other keys are still processed.
                val modalThresholdDouble = modalThreshold.toDouble()

                popLayerWebView.setPenetrateAlpha((255 * modalThresholdDouble).toInt())

                // The page is told about the new threshold only when the web view exists, but the
                // alpha change and the count happen either way.
                if (webView != null) {
                    val msg = JSONObject()
                    msg.put("modalThreshold", modalThresholdDouble)
                    webView.fireEvent("PopLayer.Configure.modalThresholdChange", msg.toString())
                }
                hasSuccessUpdate++
            } catch (e: Throwable) {
                PopLayerLog.dealException(
                    "PopLayerWVPlugin.jsUpdateMetaConfig{modalThreshold}.error",
                    e
                )
            }

        }
        val embed = jsonObject.optString("embed")
        if (!TextUtils.isEmpty(embed)) {
            // Only "false" (any case) and "0" mean off; any other non-empty text, such as "true",
            // "1" or "yes", means on.
            val useEmbed = !("false".equals(embed, ignoreCase = true) || "0" == embed)
            val configItem = popLayerWebView.getPopRequest()?.configItem
            // The embed flag is stored on the request's config item when there is one, and the
            // embed or unembed event is fired whether or not it exists.
            configItem?.embed = useEmbed

            webView?.fireEvent(
                String.format(
                    "PopLayer.Configure.%s",
                    if (useEmbed) "embed" else "unembed"
                ), ""
            )
            hasSuccessUpdate++
        }
        val showCloseBtn = jsonObject.optString("showCloseBtn")
        if (!TextUtils.isEmpty(showCloseBtn)) {
            // Uses the same truthiness rule as embed: "false" in any case or "0" hides the button,
            // anything else shows it.
            val isShowCloseBtn =
                !("false".equals(showCloseBtn, ignoreCase = true) || "0" == showCloseBtn)

            popLayerWebView.showCloseButton(isShowCloseBtn)
            webView?.fireEvent(
                String.format(
                    "PopLayer.Configure.%s",
                    if (isShowCloseBtn) "closeBtnShow" else "closeBtnRemove"
                ), ""
            )
            hasSuccessUpdate++
        }
        // Keys that are present but unrecognised do not count, so a params object holding only
        // such keys takes the error path.
        if (hasSuccessUpdate > 0) {
            callback.success()
        } else {
            try {
                // The error event carries name unknownKey and code -1. A failure while building or
                // firing it is logged, and the error reply is still sent.
                webView?.fireEvent(
                    "PopLayer.Configure.Error",
                    JSONObject().put("name", "unknownKey")
                        .put("message", "Unsupported configure name !").put("code", -1).toString()
                )
            } catch (e: Throwable) {
                PopLayerLog.dealException("PopLayerWVPlugin.jsUpdateMetaConfig.error", e)
            }

            callback.error()
        }
        return true
    }
}
