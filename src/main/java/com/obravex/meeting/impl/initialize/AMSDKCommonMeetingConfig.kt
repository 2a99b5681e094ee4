package com.obravex.meeting.impl.initialize

import android.content.Context
import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.impl.utils.AMSDKJoinType

/**
 * AMSDK通用会议配置
 */
class AMSDKCommonMeetingConfig(
    val context: Context,
    val meetingUuid: String,
    val meetingCode: String?,
    val elgBase: AMSDKEglBase,
    val defaultSpeakerOpen: Boolean,
    val supportVideo: Boolean,
    var defaultCameraOpen: Boolean,
    val enableAecDump: Boolean,
    val dataChannel: Boolean?,
    val aecDumpFileLimitSize: Int,
    val aecDumpFilePath: String?,
    val joinType: AMSDKJoinType,
    val originalConfigs: Map<String, Any?>,
    var connectionMode: AMRTCMediaConnectionMode,
    val loggerPrinter: AMSDKLoggerPrinter?,
    val usePre: Boolean,
    val autoAdjustAudioFocus: Boolean,
    var defaultMuteAudio: Boolean,
    val clientType: String,
    val videoBitrate: Int?,
    val securityTransPort: Boolean,
    val enablePermission: Boolean,
    val forceVideoWidth: Int?,
    val forceVideoHeight: Int?,
    val checkAvInitStatusByHost: Boolean,
    val gzipSdp: Boolean
)
