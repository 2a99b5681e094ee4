/*
 * Holds one AMSDKMeetingPermission in a read-only property, for observers of
 * AMUIEventBus.meetingPermissionChangeEvent.
 */
package com.alibaba.alimeeting.uisdk.event

import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.taobao.codetrack.sdk.util.ReportUtil

/**
 * 会议权限改变事件
 */
class AMUIMeetingPermissionChangeEvent(val permission: AMSDKMeetingPermission) {
    companion object {
        init {
            ReportUtil.by(1849999727)
        }
    }
}
