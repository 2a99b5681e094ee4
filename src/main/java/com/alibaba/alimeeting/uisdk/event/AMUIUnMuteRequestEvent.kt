/*
 * Carries only the requesting user's name, for observers of AMUIEventBus.unMuteRequestEvent.
 */
package com.alibaba.alimeeting.uisdk.event

import com.taobao.codetrack.sdk.util.ReportUtil

class AMUIUnMuteRequestEvent(val userName: String) {
    companion object {
        init {
            ReportUtil.by(-1555952916)
        }
    }
}
