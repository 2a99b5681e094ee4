/*
 * Applies the result of meeting initialization to the meeting manager. On success it returns early
 * if the meeting is already joined. Otherwise it copies the configs, action handler, host and lock
 * flags, host info and per-client configs into the manager, reports the meeting identity to the
 * monitor, and then schedules media connection setup on the main scheduler. On failure it records
 * a monitor event and passes the code and message on to the caller.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.initialize.IAMSDKBaseMeetingConfig
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

import kotlin.collections.mapOf

internal class InitMeetingCallBack constructor(val manager: AMSDKMeetingManagerImpl, val existClientList: Map<String, AMSDKInternalMeetingClient>, val callBack: AMSDKActionCallBack):
    AMSDKMeetingInitializer.InitializeCallBack {

    override fun onSuccess(
        initConfig: IAMSDKBaseMeetingConfig,
        result: AMSDKMeetingInitializer.InitializeResult
    ) {
        // Returning here leaves the manager untouched, and the caller's callback is not called for
        // this result.
        if (manager.isMeetingJoined()) {
            return
        }

        // The message is built before the assignments below, so hostEnabled and meetingLocked show
        // the manager's previous values.
        AMSDKLogger.info("AMSDKMeetingManager") {
            "init meeting success, hostEnabled:${manager.meetingHostEnabled} meetingLocked:${manager.meetingLocked} configs:${result.meetingConfigs}"
        }
        manager.meetingConfigs = result.meetingConfigs
        // This must follow the line above, because it writes the context into the newly installed
        // config object.
        manager.meetingConfigs.appContext = initConfig.commonConfig.context
        manager.meetingActionHandler = result.meetingActionHandler
        manager.meetingHostEnabled = result.masterEnableFlag
        manager.meetingLocked = result.appointmentLockFlag
        manager.hostManagerImpl.initHostInfo(
            result.appointmentPermission,
            result.hostMemberInfoList
        )
        // Clearing first means a null clientConfigs leaves the map empty rather than keeping
        // entries from an earlier init.
        manager.clientConfigs.clear()
        result.clientConfigs?.run {
            manager.clientConfigs.putAll(this)
        }

        AMSDKMonitor.delegate.updateMeetingInfo(
            manager.meetingConfigs.roomId.toString(),
            manager.meetingConfigs.commonConfig.meetingUuid,
            manager.meetingConfigs.selfUuid,
            manager.meetingConfigs.isMcu
        )

        AMSDKSchedulerUtils.scheduleMain({
            // ready for media connection now
            manager.initMediaConnection(result, existClientList, callBack)
        })
    }

    override fun onFailed(errCode: String, msg: String) {
        AMSDKMonitor.event(
            "conference", "initError", mapOf(
                "causeCode" to errCode,
                "msg" to msg
            )
        )
        callBack.onFailed(errCode, msg)
    }
}
