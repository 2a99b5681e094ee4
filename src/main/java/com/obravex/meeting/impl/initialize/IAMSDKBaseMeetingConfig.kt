package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

/** What every way of joining a meeting is configured with. */
interface IAMSDKBaseMeetingConfig {
    val commonConfig: AMSDKCommonMeetingConfig
}

/** Joining through the host app's HTTP link (AMSDKNetworkCallClient). */
interface IAMSDKHTTPMeetingConfig : IAMSDKBaseMeetingConfig {
    val networkClient: AMSDKNetworkCallClient?

    val bizInfo: JSONObject?
}

/** Joining through the meeting server's web-socket channel. */
interface IAMSDKWSMeetingConfig : IAMSDKBaseMeetingConfig {
    val userId: String

    val userName: String?

    val memberUuid: String

    val meetingToken: String

    val meetingDomain: String

    val clientAppId: String
}
