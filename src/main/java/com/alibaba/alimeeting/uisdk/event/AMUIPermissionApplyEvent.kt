/*
 * Wraps one non-null AMUIPermissionApplyItem for observers of AMUIEventBus.permissionApplyEvent.
 */
package com.alibaba.alimeeting.uisdk.event

import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplyItem
import com.taobao.codetrack.sdk.util.ReportUtil

class AMUIPermissionApplyEvent(val item: AMUIPermissionApplyItem) {
    companion object {
        init {
            ReportUtil.by(1209106282)
        }
    }
}
