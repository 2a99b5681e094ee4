/*
 * Base class for pop layer views that turns a HuDongPopRequest into display parameters, shows the
 * view and reports render, click, close and failure statistics. init stores the request, parses
 * parameters through parseParams and hands them to initPopView, which subclasses extend; any
 * exception there closes the layer through closeByError. Subclasses then call displayPopView to
 * show the layer and call the stat methods as events happen. Each stat method reads popRequest and
 * builds its track map from the config item plus the optional trace info from getEastTraceInfo.
 */
package com.alibaba.icbu.alisupplier.poplayer.view

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.freq.EastTaskSceneIntervalManager
import com.alibaba.icbu.alisupplier.poplayer.model.EastDataTraceInfo
import com.alibaba.icbu.alisupplier.poplayer.tracker.TLogManager
import com.alibaba.icbu.alisupplier.poplayer.util.getBaseTrackMap
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView
import com.alibaba.poplayer.track.AppMonitorManager
import com.alibaba.poplayer.track.UserTrackManager
import com.alibaba.poplayer.track.module.OnePopModule
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.alibaba.poplayer.utils.PopLayerLog

abstract class ASPopLayerBaseView<T>(
    context: Context?
) : PopLayerBaseView<T, HuDongPopRequest?>(context) {
    /**
     * Monitor table names: TABLE_RENDER is used for load success and failure, TABLE_CLICK for
     * clicks and closes.
     */
    companion object {
        const val TABLE_RENDER = "layerRender"
        const val TABLE_CLICK = "layerClick"
    }

    /**
     * 弹层参数显示是否需要关闭按钮
     */
    var needCloseBtn = false

    /**
     * Set at the end of init, after initPopView, and read by statViewLoaded to compute costTime.
     */
    var mLoadStartTime: Long = 0

    /**
     * Subclasses override this to add trace parameters to every track map; null adds nothing.
     */
    open fun getEastTraceInfo(): EastDataTraceInfo? {
        return null
    }

    /**
     * Trace parameters are merged last, so they overwrite config keys with the same name.
     */
    private fun getBaseTrackMap(): MutableMap<String, String> {
        val configItem = popRequest?.configItem
        val map = configItem?.getBaseTrackMap() ?: mutableMapOf()
        getEastTraceInfo()?.param?.let {
            map.putAll(it)
        }
        return map
    }

    override fun init(context: Context?, popRequest: HuDongPopRequest?) {
        super.init(context, popRequest)
        // A missing context or request closes the layer at once, skipping parsing and stats.
        if (context == null || popRequest == null) {
            close()
            return
        }
        this.popRequest = popRequest
        try {
            val params: JSONObject = parseParams(popRequest)
            initPopView(context, params)
            mLoadStartTime = System.currentTimeMillis()
        } catch (e: Exception) {
            closeByError("init Failed", e.toString(), "")
        }
    }

    /**
     * After the framework count, passes the request's uri to EastTaskSceneIntervalManager to
     * record the last pop time for that scene.
     */
    override fun increaseReadTimes() {
        super.increaseReadTimes()
        popRequest?.configItem?.uri?.run {
            EastTaskSceneIntervalManager.updateLastPopTimeByScene(this)
        }
    }

    /**
     * 弹层初始化， 子类应该重写
     *
     * @param context 上下文
     * @param params  弹层参数
     */
    open fun initPopView(context: Context, params: JSONObject) {
        //设置透出阈值  来源于配置文件 + 下发参数
        val modalThresholdMC = params.getFloatValue("modalThreshold")
        // A delivered modalThreshold wins over the config value, which defaults to 0.8; the
        // fraction is scaled to an alpha of 0 to 255, so 0.5 gives 127 and 0.8 gives 204.
        val modalThresholdRemote: Double = (popRequest?.configItem?.modalThreshold ?: 0.8).toDouble()
        setPenetrateAlpha((255 * (if (params.containsKey("modalThreshold")) modalThresholdMC.toDouble() else modalThresholdRemote)).toInt())

        //设置按钮是否显示，来源于配置文件 + 下发参数
        needCloseBtn = popRequest?.configItem?.showCloseBtn ?: false
        // The config value is the default, and a showCloseBtn key in the params overrides it.
        if (params.containsKey("showCloseBtn")) {
            needCloseBtn = params.getBooleanValue("showCloseBtn")
        }
    }

    /**
     * Config params take priority; event params are used only when the config string is blank or
     * parses to null. A parse error in the config string returns an empty object without trying
     * the event params.
     */
    open fun parseParams(popRequest: HuDongPopRequest): JSONObject {
        try {
            //配置文件中取置参数解析
            val strParam: String? = popRequest.configItem?.params
            if (!strParam.isNullOrBlank()) {
                val params: JSONObject? = JSON.parseObject(strParam)
                if (params != null) {
                    return params
                }
            }
        } catch (t: Throwable) {
            PopLayerLog.dealException("PopLayerView parseParams fail.", t)
            return  JSONObject()
        }
        try {
            //事件参数解析
            val strParam: String = popRequest.getEventParam()
            if (strParam.isNullOrBlank()) {
                return  JSONObject()
            }
            return JSON.parseObject(strParam) ?: JSONObject()
        } catch (e: Throwable) {
            PopLayerLog.dealException("PopLayerView parseParams fail.", e)
            return JSONObject()
        }
    }

    /**
     * Reports a render failure before closing with the view error reason code.
     */
    fun closeByError(reason: String, errMsg: String, errInfo: String) {
        statViewLoadFailed(reason, errMsg)
        close(OnePopModule.OnePopLoseReasonCode.OnViewErrorClose, reason, errMsg, errInfo)
    }

    fun closeByReason(reason: String) {
        //防止统计多次关闭弹框信息
        if (isClosed()) {
            return
        }
        statLayerClose(reason, "", "")
        close(OnePopModule.OnePopLoseReasonCode.OnViewJSClose, reason, "", "")
    }

    fun displayPopView() {
        // Read times grow only after the view has been added and shown.
        addInnerView()
        displayMe()
        //展示之后增加已读次数
        increaseReadTimes()
    }

    @JvmOverloads
    fun statLayerClick(targetUrl: String, extMap: Map<String, String>? = null) {
        popRequest?.let { request ->
            val map = getBaseTrackMap()
            map["targetUrl"] = targetUrl
            extMap?.run {
                map.putAll(this)
            }
            AppMonitorManager.instance().alarmSuccess(TABLE_CLICK, map)
            UserTrackManager.instance().trackAction("click", getCurPageName(), request.configItem, map)

        }
    }

    fun statLayerClose(reason: String, closeErrorMessage: String?, errorInfo: String?) {
        popRequest?.let { request ->
            val map = getBaseTrackMap()
            map["reason"] = reason
            AppMonitorManager.instance().alarmFail(TABLE_CLICK, closeErrorMessage, errorInfo, map)
            UserTrackManager.instance().trackAction("close", getCurPageName(), request.configItem, map)

        }
    }

    fun statViewLoadFailed(errorCode: String, errMsg: String) {
        popRequest?.let { request ->
            val map = getBaseTrackMap()
            val onePopModule = request.getOnePopModule()
            onePopModule?.run {
                // Here costTime comes from the request's OnePopModule load time when present, not
                // from mLoadStartTime.
                loadTime?.run { map["costTime"] = this }
            }
            map["errorInfo"] = "$errorCode $errMsg"
            AppMonitorManager.instance().alarmFail(TABLE_RENDER, errorCode, errMsg, map)
            UserTrackManager.instance().trackAction("loadfail", getCurPageName(), request.configItem, map)
            TLogManager.e("loadfail", "type: ${request.configItem.type}, uuid: ${HuDongPopRequest.getUUID(request)}, error: $errorCode $errMsg", null)
        }
    }

    fun statViewLoaded() {
        // costTime is the elapsed milliseconds since init; for example, a start of 1000 and a
        // current time of 1350 give 350.
        val loadTime = (System.currentTimeMillis() - mLoadStartTime).toString()
        popRequest?.let { request ->
            val map = getBaseTrackMap()
            map["costTime"] = loadTime
            AppMonitorManager.instance().alarmSuccess(TABLE_RENDER, map)
            UserTrackManager.instance().trackAction("exposure", getCurPageName(), request.configItem, map)
        }
    }

    private fun getCurPageName(): String {
        // Uses the event's curPage, then the attached activity name, then the text poplayer.
        return popRequest?.let {
            popRequest?.event?.curPage
        } ?: popRequest?.attachActivityName ?: "poplayer"
    }
}
