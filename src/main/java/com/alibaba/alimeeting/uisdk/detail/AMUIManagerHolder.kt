/*
 * Process-wide static holder for the current meeting manager and detail presenter.
 */
package com.alibaba.alimeeting.uisdk.detail

import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.taobao.codetrack.sdk.util.ReportUtil

object AMUIManagerHolder {
    init {
        ReportUtil.by(-65051691)
    }

    @JvmStatic
    var curManager: AMSDKMeetingManager? = null
    @JvmStatic
    var curDetailPresenter: AMUIMeetingDetailPresenter? = null

    /**
     * Read through the presenter on each access, so it is null whenever no presenter is set.
     */
    @JvmStatic
    val curJoinConfig: AMUIMeetingJoinConfig?
        get() = curDetailPresenter?.getJoinConfig()

}
