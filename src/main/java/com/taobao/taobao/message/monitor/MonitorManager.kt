/*
 * Turns three kinds of monitoring events (error reports, full-link trace steps and dai monitor
 * reports) into log records carrying device, app and host-state details, and hands each record to
 * its own LogProcessor. init must run first: it fills monitorConfig, hostApplication and the three
 * processors, sets hasInit, then replays every call that arrived earlier and was parked in a wait
 * list. unInit tears the processors down and clears hasInit, so later calls are parked again until
 * the next init. Full-link steps also pass through an in-memory LRU cache, so that delays can be
 * computed across related steps and coloring can spread to them.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.provider.DaiMonitorParam
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.color.DaiMonitorColorCenter
import com.taobao.taobao.message.monitor.color.FullLinkColorCenter
import com.taobao.taobao.message.monitor.color.MonitorErrorColorCenter
import com.taobao.taobao.message.monitor.core.LogProcessor
import com.taobao.taobao.message.monitor.export.FullLinkManager
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.store.DaiMonitorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.DaiMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLogStore
import com.taobao.taobao.message.monitor.store.MonitorErrorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.MonitorLogStore
import com.taobao.taobao.message.monitor.upload.DaiMoniterLogUpload
import com.taobao.taobao.message.monitor.upload.FullLinkLogUpload
import com.taobao.taobao.message.monitor.upload.MonitorLogUpload
import java.util.concurrent.atomic.AtomicBoolean

object MonitorManager {
    private val TAG: String = "MonitorManager"
    /**
     * Lateinit and only assigned in init; the hasInit guard in each entry point keeps it from
     * being read before that.
     */
    private lateinit var monitorConfig : MonitorConfig
    private val monitorErrorColorCenter = MonitorErrorColorCenter()
    private val fullLinkColorCenter = FullLinkColorCenter()
    private val daiMoniterColorCenter = DaiMonitorColorCenter()
    private val timeDelayCalculate = TimeDelayCalculate()
    /**
     * Shared by every fullLink call; each added log comes back with the cached logs related to it.
     */
    private val lruFullLinkMemCache = LruFullLinkMemCache()
    private lateinit var hostApplication: IMonitorApplication
    private lateinit var monitorErrorProcessor: LogProcessor<MonitorLog, IDragParam>
    private lateinit var fullLinkProcessor : LogProcessor<FullLinkLog, FullLinkDragParam>
    private lateinit var daiLinkProcessor : LogProcessor<MonitorLog, IDragParam>
    /**
     * One wait list per entry point holds params received before init; init replays them.
     */
    private val monitorErrorWaitList = MonitorManagerInitWaitList<MonitorErrorParam>()
    private val fullLinkWaitList = MonitorManagerInitWaitList<FullLinkParam>()
    private val fullLinkDragWaitList = MonitorManagerInitWaitList<com.taobao.message.kit.provider.FullLinkDragParam>()
    private val daiLinkWaitList = MonitorManagerInitWaitList<DaiMonitorParam>()
    /**
     * Fallback userId for params that carry none.
     */
    private lateinit var currentUserId: String
    private val hasInit = AtomicBoolean(false)
    @JvmStatic
    fun init(
        hostApplication: IMonitorApplication,
        userId: String
    ) {
        MessageLog.e(TAG, "begin init-$userId")
        // Assigned before the hasInit check, so a repeated init with another user switches the
        // fallback user without rebuilding the config or the processors.
        currentUserId = userId
        if (hasInit.get()) {
            MessageLog.e(TAG, "has inited")
            return
        }
        // Runs on every init that passes the guard, including an init after unInit.
        Coordinator.addThreadSubscriber(FullLinkManager)
        monitorConfig = MonitorConfig(
            sdkVersion = hostApplication.sdkVersion(),
            deviceId = hostApplication.deviceId(),
            appKey = hostApplication.appKey(),
            appVersion = hostApplication.appVersion(),
            osVersion = hostApplication.osVersion(),
            deviceVersion = hostApplication.deviceVersion()
        )
        this.hostApplication = hostApplication
        // Each processor gets a name, a store, a local-monitor store and an uploader.
        monitorErrorProcessor = LogProcessor("monitorError", MonitorLogStore(), MonitorErrorLocalMonitorLogStore(), MonitorLogUpload())
        fullLinkProcessor = LogProcessor("fullLink", FullLinkLogStore(), FullLinkLocalMonitorLogStore(), FullLinkLogUpload())
        daiLinkProcessor = LogProcessor("daiLink", DaiMonitorLogStore(), DaiMonitorLocalMonitorLogStore(), DaiMoniterLogUpload())
        // Set before the replays so that replayed calls pass the guard and are processed instead
        // of being parked again.
        hasInit.set(true)
        // Replays run in this order: errors, full-link steps, drags, then dai reports.
        monitorErrorWaitList.playBack { monitorError(it) }
        fullLinkWaitList.playBack { fullLink(it) }
        fullLinkDragWaitList.playBack { fullLinkDrag(it) }
        daiLinkWaitList.playBack { daiMonitor(it) }

    }

    @JvmStatic
    fun monitorError(
        param: MonitorErrorParam
    ) {
        if (!hasInit.get()) {
            MessageLog.e(TAG, "monitorError has not init")
            monitorErrorWaitList.addToWaitList(param)
            return
        }
        MonitorLogs.log(TAG, "monitorError($param)")
        // traceId is added only when non-null, and extInfo is merged last, so an extInfo key such
        // as "errorCode" overwrites the value set here.
        val bizData = HashMap<String, Any>()
        bizData["errorCode"] = param.errorCode
        bizData["errorMsg"] = param.errorMsg
        param.traceId?.let {
            bizData["traceId"] = it
        }
        param.extInfo?.let {
            bizData.putAll(it)
        }
        // Device and app fields come from the config captured at init, while login, network, mtop,
        // accs and foreground are read from the host at the moment of the call.
        val monitorLog = MonitorLog(
            uuid = MonitorUtil.uuidGenerator(),
            timeStamp = param.timeStamp,
            bizType = 2,
            userId = param.userId ?: currentUserId,
            bizModule = param.module,
            bizAction = param.point,
            bizData = bizData,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            sdkVersion = monitorConfig.sdkVersion,
            osVersion = monitorConfig.osVersion,
            deviceVersion = monitorConfig.deviceVersion,
            login = hostApplication.login(),
            network = hostApplication.network(),
            monitorEnvType = MonitorUtil.getMonitorEnvType(),
            mtop = hostApplication.mtop(),
            accs = hostApplication.accs(),
            foreground = hostApplication.foreground()
        )
        // Coloring is decided per log before recording, so the processor receives the flag already
        // set.
        monitorLog.isColored = monitorErrorColorCenter.isColored(monitorLog)
        monitorErrorProcessor.record(listOf(monitorLog))
        //debug环境下，额外记录一份本地监控日志
        if (Env.isDebug() || Env.isMessageModuleDebug()) {
            monitorErrorProcessor.recordForLocalMonitor(listOf(monitorLog))
        }
    }

    @JvmStatic
    fun fullLink(param: FullLinkParam) {
        if (!hasInit.get()) {
            MessageLog.e(TAG, "fullLink has not init")
            fullLinkWaitList.addToWaitList(param)
            return
        }
        MessageLog.e(TAG, "fullLink($param)")
        // The !! fields mean a param missing typeId, traceId, traceType, subTraceType, stepId,
        // parentStepId or code throws NullPointerException here. direction defaults to 0, and a
        // param sdkVersion overrides the configured one.
        val fullLinkLog = FullLinkLog(
            uuid = MonitorUtil.uuidGenerator(),
            typeId = param.typeId!!,
            userId = param.userId ?: currentUserId,
            traceId = param.traceId!!,
            serverId = param.serverId,
            traceType = param.traceType!!,
            subTraceType = param.subTraceType!!,
            stepId = param.stepId!!,
            parentStepId = param.parentStepId!!,
            code = param.code!!,
            direction = param.direction ?: 0,
            sdkVersion = param.sdkVersion ?: monitorConfig.sdkVersion,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            timeStamp = param.timeStamp,
            ext = param.ext,
            tileExt = param.tileExt
        )
        fullLinkLog.isColored = fullLinkColorCenter.isColored(fullLinkLog)
        // The new log is cached first, so the delay calculation sees it alongside the related logs
        // returned.
        val relateFullLinkLogs = lruFullLinkMemCache.addFullLinkToMemCache(fullLinkLog)
        timeDelayCalculate.calculate(fullLinkLog, relateFullLinkLogs)
        // a colored log colors its related cached logs and reports them again
        if (fullLinkLog.isColored) {
            // Example: if three related logs come back and one is already colored, the other two
            // are flagged and sent through compensateColorReport. If all three are colored,
            // nothing is sent.
            if (relateFullLinkLogs.any { !it.isColored }){
                val needToBeColored = relateFullLinkLogs.filter { !it.isColored }
                needToBeColored.forEach {
                    it.isColored = true
                }
                fullLinkProcessor.compensateColorReport(needToBeColored)
            }
        }
        // With needPersistence false, the log is still cached and still used for delays and
        // coloring, but it is not recorded.
        if (param.needPersistence) {
            fullLinkProcessor.record(listOf(fullLinkLog))
        }
        // The local copy needs both this flag and a debug environment.
        if (param.needLocalMonitor) {
            //debug环境下，额外记录一份本地监控日志
            if (Env.isMessageModuleDebug() || Env.isDebug()) {
                fullLinkProcessor.recordForLocalMonitor(listOf(fullLinkLog))
            }
        }
    }

    @JvmStatic
    fun fullLinkDrag(param: com.taobao.message.kit.provider.FullLinkDragParam) {
        // A drag made before init is parked and replayed on the next init call. A drag with no
        // userId is logged as invalid and not processed.
        if (!hasInit.get()) {
            MessageLog.e(TAG, "fullLinkDrag has not init")
            fullLinkDragWaitList.addToWaitList(param)
            return
        }
        // This check runs after the wait-list branch, so a drag parked without a userId is still
        // rejected when it is replayed.
        if (param.userId == null) {
            MessageLog.e(TAG, "fullLinkDrag param invalid, param = $param")
            return
        }
        // Converts the provider param into the monitor model of the same name; the arguments are
        // positional, so their order must match the constructor.
        val dragParam = FullLinkDragParam(
            param.typeId,
            param.traceType,
            param.userId,
            param.startTime,
            param.endTime,
            param.notifyId
        )
        fullLinkProcessor.drag(dragParam)
    }

    @JvmStatic
    fun unInit(userId: String) {
        // The userId is only logged; currentUserId keeps its value until the next init.
        MessageLog.e(TAG, "unInit-$userId")
        monitorErrorProcessor.unInit()
        fullLinkProcessor.unInit()
        daiLinkProcessor.unInit()
        // From here on, every entry point parks its params in its wait list.
        hasInit.set(false)
    }

    /**
     * Follows the same steps as monitorError, but uses the dai color center and the dai processor.
     */
    @JvmStatic
    fun daiMonitor(param: DaiMonitorParam) {
        if (!hasInit.get()) {
            MessageLog.e(TAG, "daiLink has not init")
            daiLinkWaitList.addToWaitList(param)
            return
        }
        MonitorLogs.log(TAG, "daiLink($param)")
        // Filled the same way as in monitorError: extInfo is merged last and can overwrite
        // errorCode, errorMsg or traceId.
        val bizData = HashMap<String, Any>()
        bizData["errorCode"] = param.errorCode
        bizData["errorMsg"] = param.errorMsg
        param.traceId?.let {
            bizData["traceId"] = it
        }
        param.extInfo?.let {
            bizData.putAll(it)
        }

        val monitorLog = MonitorLog(
            uuid = MonitorUtil.uuidGenerator(),
            timeStamp = param.timeStamp,
            bizType = 2,
            userId = param.userId ?: currentUserId,
            bizModule = param.module,
            bizAction = param.point,
            bizData = bizData,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            sdkVersion = monitorConfig.sdkVersion,
            osVersion = monitorConfig.osVersion,
            deviceVersion = monitorConfig.deviceVersion,
            login = hostApplication.login(),
            network = hostApplication.network(),
            monitorEnvType = MonitorUtil.getMonitorEnvType(),
            mtop = hostApplication.mtop(),
            accs = hostApplication.accs(),
            foreground = hostApplication.foreground()
        )
        // Coloring uses the dai color center, separate from the one monitorError uses.
        monitorLog.isColored = daiMoniterColorCenter.isColored(monitorLog)
        daiLinkProcessor.record(listOf(monitorLog))
        //debug环境下，额外记录一份本地监控日志
        if (Env.isDebug() || Env.isMessageModuleDebug()) {
            daiLinkProcessor.recordForLocalMonitor(listOf(monitorLog))
        }
    }
}
