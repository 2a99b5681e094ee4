package com.alibaba.alimeeting.uisdk.api

import java.io.Serializable

/**
 *
 * 获取会议相关配置结果
 */
data class AMUIMeetingDetailConfig(
    val meetingAppId: String = "",

    val meetingToken: String = "",

    val meetingDomain: String = "",

    val meetingCode: String = "",

    val meetingUUID: String = "",

    val memberUUID: String = "",

    val slsInfo: String
) : Serializable
