/*
 * Collects the settings for joining a meeting through a chainable Builder and freezes them into an
 * AMUIMeetingJoinConfig. Callers set fields in any order and then call builder(), which passes the
 * Builder to the private constructor. Its init block copies every value across once. User id and
 * meeting code must be set before builder(); every other field falls back to the default declared
 * on the Builder.
 */
package com.alibaba.alimeeting.uisdk

import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingCallBack
import com.alibaba.icbu.app.seller.R

import java.io.Serializable

/**
 * Can only be created through Builder.builder(). After construction, every property except
 * meetingDetailConfig is read-only.
 */
class AMUIMeetingJoinConfig private constructor(builder: Builder) :
    Serializable {
    /**
     * Mutable holder for pending settings. Each setter stores its argument and returns the same
     * Builder so calls can be chained, and a later call for the same field overwrites the earlier
     * one.
     */
    class Builder {
        internal var appIdentifier: String? = null
        internal var appVersion: String? = null
        internal var userId: String? = null
        internal var userName: String? = null
        internal var meetingCode: String? = null
        internal var openCameraDefault = true // 默认打开摄像头
        internal var muteAudioDefault = false // 会议默认打开麦克风
        /**
         * Both host-only flags start from the companion constants, which are false.
         */
        internal var onlyHostCanMuteAudio = DEFAULT_ONLY_MASTER_CAN_MUTE_AUDIO
        internal var onlyHostCanHangUpClient = DEFAULT_ONLY_MASTER_CAN_HANG_UP
        internal var securityTransport: Boolean = true
        internal var openSpeakerDefault: Boolean = true
        internal var enableVideo: Boolean = true
        internal var openBeautifyDefault: Boolean = true
        /**
         * Resource ids default to the app's bundled meeting name string and notification icon
         * until overridden.
         */
        internal var appNameRes: Int = R.string.meeting_default_app_name
        internal var appNotifyIconRes: Int = R.drawable.ic_meeting_notification
        /**
         * Stays null unless one of the setMeetingDetailConfig overloads is called. Both overloads
         * write this same field, so whichever runs last wins.
         */
        internal var meetingDetailConfig: AMUIMeetingDetailConfig? = null
        internal var meetingDetail: AMUIMeetingDetail? = null
        internal var meetingCallBack: AMUIMeetingCallBack? = null
        internal var loggerLevel: AMUILoggerLevel = AMUILoggerLevel.NONE

        fun setUserId(userId: String): Builder {
            this.userId = userId
            return this
        }

        /**
         * Unlike the other string setters, this one accepts null, so it can also clear a
         * previously set name.
         */
        fun setUserName(userName: String?): Builder {
            this.userName = userName
            return this
        }

        fun setMeetingCode(meetingCode: String): Builder {
            this.meetingCode = meetingCode
            return this
        }

        fun setOpenCameraDefault(open: Boolean): Builder {
            this.openCameraDefault = open
            return this
        }

        fun setMuteAudioDefault(mute: Boolean): Builder {
            this.muteAudioDefault = mute
            return this
        }

        fun setOnlyMasterCanMuteAudio(only: Boolean): Builder {
            this.onlyHostCanMuteAudio = only
            return this
        }

        fun setOnlyMasterCanHangUpClient(only: Boolean): Builder {
            this.onlyHostCanHangUpClient = only
            return this
        }

        fun setAppVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            return this
        }

        fun setAppIdentifier(appIdentifier: String): Builder {
            this.appIdentifier = appIdentifier
            return this
        }

        fun setAppResName(resId: Int): Builder {
            this.appNameRes = resId
            return this
        }

        fun setAppNotifyIconRes(resId: Int): Builder {
            this.appNotifyIconRes = resId
            return this
        }

        fun setMeetingDetail(detail: AMUIMeetingDetail): Builder {
            meetingDetail = detail
            return this
        }

        fun setMeetingCallBack(callBack: AMUIMeetingCallBack): Builder {
            meetingCallBack = callBack
            return this
        }

        fun setSecurityTransport(security: Boolean): Builder {
            this.securityTransport = security
            return this
        }

        fun setEnableVideo(enable: Boolean): Builder {
            this.enableVideo = enable
            return this
        }

        fun setOpenSpeakerDefault(open: Boolean): Builder {
            this.openSpeakerDefault = open
            return this
        }

        fun setLoggerLevel(level: AMUILoggerLevel): Builder {
            this.loggerLevel = level
            return this
        }

        fun setOpenBeautifyDefault(open: Boolean): Builder {
            this.openBeautifyDefault = open
            return this
        }

        /**
         * Wraps the six strings into a new AMUIMeetingDetailConfig in constructor order, so the
         * arguments must be passed in exactly this sequence.
         */
        fun setMeetingDetailConfig(
            meetingAppId: String,
            meetingToken: String,
            meetingDomain: String,
            meetingCode: String,
            meetingUUID: String,
            memberUUID: String
        ): Builder {
            this.meetingDetailConfig = AMUIMeetingDetailConfig(
                meetingAppId, meetingToken,
                meetingDomain, meetingCode, meetingUUID, memberUUID
            )
            return this
        }

        fun setMeetingDetailConfig(
            config: AMUIMeetingDetailConfig
        ): Builder {
            this.meetingDetailConfig = config
            return this
        }

        /**
         * Can be called more than once, and each call builds a new config from the Builder's
         * current values. Later setter calls do not change configs already built, since each field
         * is copied out in init.
         */
        fun builder(): AMUIMeetingJoinConfig {
            return AMUIMeetingJoinConfig(this)
        }
    }

    val muteAudioDefault: Boolean
    val userId: String
    val meetingCode: String
    val openCameraDefault: Boolean
    val onlyHostCanMuteAudio: Boolean
    val onlyHostCanHangUpClient: Boolean
    val appVersion: String?
    val appIdentifier: String?
    val userName: String?
    val enableVideo: Boolean
    val securityTransport: Boolean
    val openSpeakerDefault: Boolean
    val openBeautifyDefault: Boolean
    val appNameRes: Int
    val appNotifyIconRes: Int
    /**
     * The only mutable property, so the detail config can be replaced after building. It starts as
     * the Builder's value, which may be null.
     */
    var meetingDetailConfig: AMUIMeetingDetailConfig? = null
    val meetingDetail: AMUIMeetingDetail?
    val meetingCallBack: AMUIMeetingCallBack?
    val loggerLevel: AMUILoggerLevel

    /**
     * Copies each Builder field once. The two non-null properties are asserted here, which is why
     * building fails without them.
     */
    init {
        appNameRes = builder.appNameRes
        appNotifyIconRes = builder.appNotifyIconRes
        // Throws NullPointerException from builder() when setUserId was never called; the same
        // applies to meetingCode on the next line.
        userId = builder.userId!!
        meetingCode = builder.meetingCode!!
        appVersion = builder.appVersion
        appIdentifier = builder.appIdentifier
        userName = builder.userName

        openCameraDefault = builder.openCameraDefault
        muteAudioDefault = builder.muteAudioDefault
        securityTransport = builder.securityTransport
        onlyHostCanMuteAudio = builder.onlyHostCanMuteAudio
        onlyHostCanHangUpClient = builder.onlyHostCanHangUpClient
        openSpeakerDefault = builder.openSpeakerDefault
        openBeautifyDefault = builder.openBeautifyDefault
        enableVideo = builder.enableVideo
        meetingDetailConfig = builder.meetingDetailConfig
        meetingDetail = builder.meetingDetail
        meetingCallBack = builder.meetingCallBack
        loggerLevel = builder.loggerLevel
    }

    /**
     * Defaults used by the Builder's host-only fields. Changing them shifts the default for every
     * Builder that does not set those flags.
     */
    companion object {
        const val DEFAULT_ONLY_MASTER_CAN_MUTE_AUDIO = false // 是否只允许主持人取消
        const val DEFAULT_ONLY_MASTER_CAN_HANG_UP = false // 是否只允许主持人挂断
    }
}
