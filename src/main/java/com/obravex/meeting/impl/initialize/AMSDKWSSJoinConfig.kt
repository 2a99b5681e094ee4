package com.obravex.meeting.impl.initialize

/**
 * 加入配置
 */
internal class AMSDKWSSJoinConfig(
    override val commonConfig: AMSDKCommonMeetingConfig,
    val userId: String,
    val userName: String?,
    val memberUuid: String,
    val meetingToken: String,
    val meetingDomain: String,
    val clientAppId: String
) : IAMSDKBaseMeetingConfig
