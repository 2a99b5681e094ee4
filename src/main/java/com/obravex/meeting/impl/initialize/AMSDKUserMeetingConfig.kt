/*
 * Holds the common config, an optional user id, and an optional network client and business info
 * JSON, exposed read-only through the HTTP meeting config interface.
 */
package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

class AMSDKUserMeetingConfig(
    override val commonConfig: AMSDKCommonMeetingConfig,
    val userId: String?,
    private val networkClientFrom: AMSDKNetworkCallClient?,
    private val bizInfoForm: JSONObject?
) : IAMSDKHTTPMeetingConfig {
    override val networkClient: AMSDKNetworkCallClient?
        get() = networkClientFrom

    override val bizInfo: JSONObject?
        get() = bizInfoForm
}
