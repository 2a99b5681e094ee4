/*
 * Carries the per-meeting settings that SDK components fill in and read: meeting mode flags, room
 * and appointment ids, user identities, the app context and the meeting info. Its HTTP client is
 * not owned here. It comes from AMSDKInstanceHolder's shared client, chosen with the pre flag
 * given at construction.
 */
package com.obravex.meeting.impl.utils

import android.content.Context
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.initialize.AMSDKCommonMeetingConfig
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import okhttp3.OkHttpClient

class AMSDKInternalMeetingConfigs(private val usePre: Boolean = false) {

    var isMcu: Boolean = false
    var isLiveAppointment: Boolean = false
    var roomId: Long? = null
    var appointmentId: Long? = null
    var isWebSocketMeetingController: Boolean = false
    lateinit var commonConfig: AMSDKCommonMeetingConfig
    var masterUserId: String? = null
    var masterMemberUUID: String? = null
    var appContext: Context? = null
    var meetingInfoStr: String? = null
    var wsUserToken: String? = null
    var enableBeautify: Boolean = false
    var meetingInitializer: AMSDKMeetingInitializer? = null
    var selfUuid: String? = null
    var meetingInfo: AMSDKMeetingInfo? = null
    var monitorScreenStatusForCamera: Boolean = true

    private var cachedOkHttpClient : OkHttpClient? = null

    val okHttpClient: OkHttpClient?
        get() = AMSDKInstanceHolder.getClient(usePre)

    /**
     * commonConfig is lateinit, so calling this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun toString(): String {
        return "AMSDKMeetingConfigs(mcu=$isMcu, Uuid=$selfUuid, roomId=$roomId, " +
            "appointmentId=$appointmentId, meetingId=${commonConfig.meetingUuid}, " +
            " monitorScreenForCamera=$monitorScreenStatusForCamera, " +
            " masterId=$masterUserId, masterUUID=$masterMemberUUID')"
    }

    /**
     * Drops the context, initializer and meeting info references; ids, flags and commonConfig stay
     * set.
     */
    fun release() {
        cachedOkHttpClient = null
        meetingInitializer = null
        appContext = null
        meetingInfo = null
    }
}
