/*
 * Carries the new lock state, true when locked, for meetingLockStatusEvent observers.
 */
package com.alibaba.alimeeting.uisdk.event

import com.taobao.codetrack.sdk.util.ReportUtil

class AMUIMeetingLockStatusEvent(val meetingLocked: Boolean) {
    companion object {
        init {
            ReportUtil.by(-213650287)
        }
    }
}
