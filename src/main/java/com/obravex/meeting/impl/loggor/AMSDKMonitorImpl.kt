/*
 * Stamps meeting identity, device and network details onto each event this class sends through
 * AMSDKLogger, and times stages of the join flow. Setup calls such as preUpdateMeetingInfo,
 * initBeforeJoinMeeting, updateMeetingInfo and updateSessionId fill mutable fields, and
 * appendCommonInfo later reads them as fallbacks for event, action, error and debug. recordProcess
 * pairs two calls with the same name into a timed record. checkAndPrintJoinProcess folds those
 * records and any still-open stages into one JSON meetingStage event, then resets the list. Stage
 * state is guarded by recordsSyncObj, and the extra parameters by a lock on pendingParams itself.
 */
package com.obravex.meeting.impl.loggor

import android.os.Build
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import com.obravex.meeting.impl.utils.json
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale

internal class AMSDKMonitorImpl() {

    /**
     * One stage of the flow, with start in epoch milliseconds. Duration, result and reason stay
     * null for stages that were still open when the summary was built.
     */
    private class ProgressRecord(val name: String, val start: Long, val duration: Long? = null,
                                 val result: Boolean? = null, val reason: String? = null) : AMSDKProguardKeep

    private var meetingCode: String? = null
    private var meetingUUid: String? = null  // 会议id
    private var memberUUid: String? = null  // 用户Id
    private var roomId: String? = null
    private var userId: String? = null
    private var userName: String? = null
    private var sessionId: String? = null
    private var srflxIpA: String? = null //bestice IP
    private var meetingType: String? = null //mcumeeting or saturnmeeting
    /**
     * Picks which user keys appendCommonInfo emits: userName and employeeId when true, userId
     * alone when false.
     */
    private var isInternalVersion: Boolean = false

    // 入会流程监控数据
    private var startRecordRecordTimeStamp : Long = 0
    private val recordsSyncObj = Any()
    /**
     * Created lazily by recordProcess and null until its first call. progressMap holds open stages
     * as name to start time.
     */
    private var progressRecords: LinkedList<ProgressRecord>?=null
    private var progressMap: HashMap<String, Long>?=null
    /**
     * Per-name call counters kept by count.
     */
    private var countsMap: HashMap<String, Int>?=null

    /**
     * Copied first into each event map, so per-call params replace them when keys are equal.
     */
    private val pendingParams = HashMap<String, String>()

    /**
     * Gates only recordProcess and count. Events are sent whatever its value.
     */
    private var enableRecord: Boolean = true

    /**
     * Clears roomId, memberUUid and meetingType so values from an earlier meeting are not stamped
     * on events until updateMeetingInfo sets them again.
     */
    internal fun preUpdateMeetingInfo(meetingUUid: String?, meetingCode: String?) {

        roomId = null
        this.meetingUUid = meetingUUid
        this.meetingCode = meetingCode
        memberUUid = null
        meetingType = null
    }

    internal fun updateMeetingCode(meetingCode: String?) {
        this.meetingCode = meetingCode
    }

    internal fun updateBestIce(srflxIpA: String?) {
        this.srflxIpA = srflxIpA
    }

    internal fun setIsInternalVersion(isInternalVersion: Boolean) {
        this.isInternalVersion = isInternalVersion
    }

    /**
     * A later call replaces an earlier value for the same key. Keys are never dropped, and a null
     * map changes nothing.
     */
    fun appendExtCommonParams(params: Map<String, String>?) {
        params?.let {
            synchronized(pendingParams) {
                for ((k,v) in params) {
                    if (pendingParams.containsKey(k)) {
                        pendingParams.remove(k)
                    }
                    pendingParams[k] = v
                }
            }
        }
    }

    internal fun updateSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * With needTopic false the map gets no topic key. debug below uses the same "Event" topic.
     */
    fun event(module: String, event: String, params: Map<String, String?>?, agent: String = "AliMeetingSDK_Android",
                      needTopic: Boolean = true) {
        AMSDKLogger.event(module, event, agent, appendCommonInfo("Event", params, needTopic))
    }

    fun action(module: String, event: String, params: Map<String, String?>?, agent: String = "AliMeetingSDK_Android") {
        AMSDKLogger.event(module, event, agent, appendCommonInfo("Action", params))
    }

    fun error(module: String, event: String, params: Map<String, String?>?, agent: String = "AliMeetingSDK_Android") {
        AMSDKLogger.event(module, event, agent, appendCommonInfo("Error", params))
    }

    fun debug(module: String, event: String, params: Map<String, String?>?, agent: String = "AliMeetingSDK_Android") {
        AMSDKLogger.event(module, event, agent, appendCommonInfo("Event", params))
    }

    fun initBeforeJoinMeeting(meetingCode: String, meetingUUid: String?, memberUUid: String?, appId: String?,
                              userId: String?, userName: String?, slsInfo: String?, loggerPrinter: AMSDKLoggerPrinter? = null) {
        // Stage data is cleared under the same lock that recordProcess and
        // checkAndPrintJoinProcess use, so a new join starts with an empty timing window.
        synchronized(recordsSyncObj) {
            progressRecords?.clear()
            progressMap?.clear()
            startRecordRecordTimeStamp = 0
        }
        AMSDKMonitor.enableRecord(true)

        this.meetingCode = meetingCode
        this.meetingUUid = meetingUUid
        this.memberUUid = memberUUid
        this.userId = userId
        this.userName = userName
        // A null appId, slsInfo or printer leaves the existing logger setting unchanged.
        appId?.let {
            AMSDKLogger.updateClientAppId(appId)
        }
        slsInfo?.let {
            AMSDKLogger.updateSlsInfo(slsInfo)
        }
        loggerPrinter?.let {
            AMSDKLogger.init(it)
        }
    }

    internal fun updateMeetingInfo(roomId: String?, meetingUUid: String?, memberUUid: String?, isMcu: Boolean) {
        this.roomId = roomId
        this.meetingUUid = meetingUUid
        this.memberUUid = memberUUid
        this.meetingType = if (isMcu) "mcumeeting" else "saturnmeeting"
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
    /**
     * Builds the map in this order: pending params, then call params, then topic and time.
     * Identity keys are filled only where the value is missing or null. For example, {"roomId":
     * "r1"} keeps r1, while {"roomId": null} gets the stored roomId.
     */
    private fun appendCommonInfo(topic: String, params: Map<String, String?>?, needTopic: Boolean = true): Map<String, String?> {
        val map = LinkedHashMap<String, String?>()
        synchronized(pendingParams) {
            map.putAll(pendingParams)
        }
        params?.let {
            map.putAll(params)
        }
        if(needTopic){
            map["topic"] = topic
        }
        // SimpleDateFormat is not thread-safe, so formatting is serialized on the formatter
        // itself.
        map["time"] = synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) }

        if (map["roomId"] == null) {
            map["roomId"] = roomId
        }
        if (map["meeting"] == null) {
            map["meeting"] = meetingType
        }
        if (map["meetingId"] == null) {
            map["meetingId"] = meetingUUid
        }
        if (map["meetingCode"] == null) {
            map["meetingCode"] = meetingCode
        }
        if (map["memberUUid"] == null) {
            map["memberUUid"] = memberUUid
        }
        if (map["sessionId"] == null) {
            map["sessionId"] = sessionId
        }
        // Takes both name and id from the publisher client when no userName is stored, and writes
        // them into the fields. If no client exists, both become null and the lookup runs again on
        // the next event.
        if (userName == null) {
            val publisherClient = AMSDKInstanceHolder.meetingManager?.publisherClient
            userName = publisherClient?.name
            userId = publisherClient?.userId
        }
        if (map["reporter"] == null) {
            map["reporter"] = AMSDKInstanceHolder.meetingManager?.memberManager?.selfMemberUuid
        }
        if (isInternalVersion) {
            if (map["userName"] == null) {
                map["userName"] = userName
            }
            if (map["employeeId"] == null) {
                map["employeeId"] = userId
            }
        } else {
            if (map["userId"] == null) {
                map["userId"] = userId
            }
        }

        // These keys are always overwritten, even when the caller passed them.
        map["srflxIpA"] = srflxIpA
        map["meetingSdkVersion"] = "1.0.1.14"
        map["ip"] = AMSDKSystemUtils.getCachedIpAddress()
        map["deviceModel"] = "os:${Build.VERSION.SDK_INT},brand:${Build.BRAND},model:${Build.MODEL}"
        map["os"] = "" + Build.VERSION.SDK_INT
        if (map["networkType"] == null) {
            val context = AMSDKInstanceHolder.meetingManager?.meetingConfigs?.appContext
            map["networkType"] = AMSDKSystemUtils.getNetworkStatus(context)
        }

        val cFrom: java.util.TimeZone = java.util.TimeZone.getDefault()
        // Long display name of the default time zone in the default locale.
        map["timeZone"] = cFrom.getDisplayName()
        return  map
    }

    internal fun enableRecord(enable: Boolean) {
        enableRecord = enable
    }

    // 记录流程信息
    fun recordProcess(progress: String, timeInMills: Long = System.currentTimeMillis(),
                      result: Boolean = true, extra: String?=null) {
        // The first call with a name opens a stage and the next closes it. For example, ("join",
        // 1000) then ("join", 1450) stores start 1000 and duration 450, and the logger is told
        // start=true, then false. The result and extra of the opening call go only to the logger.
        if (!enableRecord) {
            return
        }
        // Wall-clock start of the summary window, independent of timeInMills.
        // checkAndPrintJoinProcess measures the total from it.
        if (startRecordRecordTimeStamp == 0L) {
            startRecordRecordTimeStamp = System.currentTimeMillis()
        }
        synchronized(recordsSyncObj) {
            if (progressMap == null) {
                progressMap = HashMap()
            }
            if (progressMap?.containsKey(progress) == true) { // 表示结束一个事件
                if (progressRecords == null) {
                    progressRecords = LinkedList()
                }
                val startTime = (progressMap?.remove(progress)) ?: System.currentTimeMillis()
                val event = ProgressRecord(progress, startTime, timeInMills-startTime, result, extra)
                progressRecords?.add(event)

                AMSDKLogger.onMeetingKeyEvent(progress, false, timeInMills, result, extra)
            } else {
                AMSDKLogger.onMeetingKeyEvent(progress, true, timeInMills, result, extra)
                progressMap?.put(progress, timeInMills)
            }
        }

    }

    /**
     * Each call adds one per name: three calls with "retry" leave 3.
     */
    internal fun count(progress: String) {
        if (!enableRecord) {
            return
        }
        if (countsMap == null) {
            countsMap = HashMap()
        }
        if (countsMap?.containsKey(progress) == true) {
            val count = (countsMap?.remove(progress)) ?: 0
            countsMap?.put(progress, count + 1)
        } else {
            countsMap?.put(progress, 1)
        }
    }

    /**
     * Runs only if at least one stage has closed. Open stages are appended with null duration but
     * stay in progressMap, so a later call can still close them.
     */
    internal fun checkAndPrintJoinProcess(phase: String){
        synchronized(recordsSyncObj) {
            if (progressRecords != null && progressRecords?.isNotEmpty() == true) {
                progressMap?.let {
                    val ite = it.entries.iterator()
                    while (ite.hasNext()) {
                        val entry = ite.next()
                        progressRecords?.add(ProgressRecord(entry.key, entry.value))
                    }
                }

                // Total span of the window. With the window opened at 10000 and the clock now at
                // 13500, duration is 3500.
                val duration = System.currentTimeMillis() - startRecordRecordTimeStamp
                val stage = json {
                    to("duration", duration)
                    to("stages", progressRecords)
                }

                // The whole summary travels as one JSON string param, with the caller's phase as
                // the event param.
                AMSDKMonitor.event("conference", "meetingStage", mapOf(
                        "stages" to stage.toJSONString(),
                        "event" to phase
                ))

                // Clearing the records and zeroing the timestamp lets the next recordProcess call
                // open a fresh window.
                progressRecords?.clear()
                startRecordRecordTimeStamp = 0
            }
        }
    }
}
