package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

/**
 * AMSDK核心加入配置
 */
open class AMSDKFreeApiJoinConfig internal constructor(override val commonConfig: AMSDKCommonMeetingConfig,
                                                       val userId: String?,
                                                       val networkClient: AMSDKNetworkCallClient?,
                                                       val bizInfo: JSONObject?) : IAMSDKBaseMeetingConfig
