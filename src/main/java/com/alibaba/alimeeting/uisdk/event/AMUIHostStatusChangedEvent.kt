/*
 * Holds the non-null client whose host status changed, for observers of
 * AMUIEventBus.hostStatusChangedEvent.
 */
package com.alibaba.alimeeting.uisdk.event

import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.taobao.codetrack.sdk.util.ReportUtil

/**
 * 主持人状态变更事件
 */
class AMUIHostStatusChangedEvent(val client: AMSDKMeetingClient) {
    companion object {
        init {
            ReportUtil.by(700993999)
        }
    }
}
